(ns evverio.test
  "The methods of evverio.test.TestsFailedException. A fn defined here under a method's name
  with a leading dash (-getMessage, -printStackTrace-PrintStream, ...) overrides that method and
  gets the instance first; an unbound Var, or one bound to nil, keeps Throwable's behaviour.")
