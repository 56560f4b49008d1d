;; Throws and catches a TestsFailedException with the message given as argument, then
;; overrides its getMessage from the evverio.test namespace and sets the override back to nil.
(import 'evverio.test.TestsFailedException)

(def message (or (first *command-line-args*) "some tests failed"))

(defn raise-and-catch []
  (try
    (throw (TestsFailedException. message (IllegalStateException. "expected 4, got 5")))
    (catch Exception e
      (println (str e))
      (println "  caused by:" (str (.getCause e))))))

(raise-and-catch)

(intern 'evverio.test '-getMessage
        (fn [^TestsFailedException e]
          (str message " (" (.getMessage (.getCause e)) ")")))
(raise-and-catch)

(intern 'evverio.test '-getMessage nil)
(raise-and-catch)
