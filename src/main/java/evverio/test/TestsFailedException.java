/*
 * An exception whose Throwable and Object methods can each be replaced by a Clojure function from
 * the evverio.test namespace. Every overriding method reads a private Var named after it with a
 * leading dash; if that Var is bound to a non-nil value, the value is called as a function with
 * this plus the method's arguments and its result is cast to the Java return type, otherwise the
 * inherited behaviour runs. The three printStackTrace overloads first try a Var specific to their
 * signature, then a shared -printStackTrace Var.
 */
package evverio.test;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

import java.io.PrintStream;
import java.io.PrintWriter;

public class TestsFailedException extends java.lang.Exception {

	// Loads the Clojure namespace that provides the method implementations.
	static {
		// The static block comes before the static Var fields in the text, so the namespace is
		// loaded first and any functions it defines already exist when those fields are interned.
		RT.var("clojure.core", "load")
				.invoke("/evverio/test");
	}

	/**
	 * Throwable's constructors call fillInStackTrace(), so a bound -fillInStackTrace function is
	 * called on an object that is still under construction.
	 */
	public TestsFailedException() {
		super();
	}

	public TestsFailedException(java.lang.String message) {
		super(message);
	}

	public TestsFailedException(java.lang.String message, java.lang.Throwable cause) {
		super(message, cause);
	}

	public TestsFailedException(java.lang.Throwable cause) {
		super(cause);
	}

	/**
	 * With writableStackTrace false, Throwable skips fillInStackTrace() during construction, so
	 * the -fillInStackTrace override is not reached from this constructor.
	 */
	public TestsFailedException(java.lang.String message, java.lang.Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	/**
	 * Interning returns the var the namespace defined, or an unbound one if it defines none, in
	 * which case getLocalizedMessage() falls back to Throwable's version.
	 */
	private static final Var getLocalizedMessageVar = Var
			.internPrivate("evverio.test", "-getLocalizedMessage");

	public StackTraceElement[] getStackTrace() {
		// getStackTraceVar is declared further down; static finals are set during class
		// initialization, before any instance method can run, so the forward reference is fine.
		Var f = getStackTraceVar;
		Object override = f.isBound() ? f.get() : null;
		// A Var bound to nil is treated the same as an unbound one, so the override can be
		// disabled by binding nil.
		if (override != null) {
			IFn fnOverride = (IFn) override;
			return (StackTraceElement[]) fnOverride.invoke(this);
		} else {
			return super.getStackTrace();
		}
	}

	public java.lang.String getLocalizedMessage() {
		Var f = TestsFailedException.getLocalizedMessageVar;
		Object override = f.isBound() ? f.get() : null;
		if (override != null) {
			IFn fnOverride = (IFn) override;
			return (java.lang.String) fnOverride.invoke(this);
		} else {
			return super.getLocalizedMessage();
		}
	}

	private static final Var fillInStackTraceVar = Var.internPrivate(
			"evverio.test", "-fillInStackTrace");

	public java.lang.Throwable fillInStackTrace() {
		Var f = TestsFailedException.fillInStackTraceVar;
		Object override = f.isBound() ? f.get() : null;
		if (override != null) {
			IFn fnOverride = (IFn) override;
			return (java.lang.Throwable) fnOverride.invoke(this);
		} else {
			return super.fillInStackTrace();
		}
	}

	private static final Var printStackTraceVar = Var.internPrivate(
			"evverio.test", "-printStackTrace");

	private static final Var toStringVar = Var.internPrivate("evverio.test",
			"-toString");

	public java.lang.String toString() {
		Var f = TestsFailedException.toStringVar;
		Object override = f.isBound() ? f.get() : null;
		if (override != null) {
			IFn fnOverride = (IFn) override;
			return (java.lang.String) fnOverride.invoke(this);
		} else {
			return super.toString();
		}
	}

	private static final Var getMessageVar = Var.internPrivate("evverio.test",
			"-getMessage");

	public java.lang.String getMessage() {
		Var f = TestsFailedException.getMessageVar;
		Object override = f.isBound() ? f.get() : null;
		if (override != null) {
			IFn fnOverride = (IFn) override;
			return (java.lang.String) fnOverride.invoke(this);
		} else {
			return super.getMessage();
		}
	}

	private static final Var getCauseVar = Var.internPrivate("evverio.test",
			"-getCause");

	public java.lang.Throwable getCause() {
		Var f = TestsFailedException.getCauseVar;
		Object override = f.isBound() ? f.get() : null;
		if (override != null) {
			IFn fnOverride = (IFn) override;
			return (java.lang.Throwable) fnOverride.invoke(this);
		} else {
			return super.getCause();
		}
	}

	private static final Var getStackTraceVar = Var.internPrivate(
			"evverio.test", "-getStackTrace");

	public void setStackTrace(java.lang.StackTraceElement[] elements) {
		Var f = TestsFailedException.setStackTraceVar;
		Object override = f.isBound() ? f.get() : null;
		if (override != null) {
			IFn fnOverride = (IFn) override;
			// The function receives the array as passed; whatever it returns is ignored because
			// the method is void.
			fnOverride.invoke(this, elements);
		} else {
			super.setStackTrace(elements);
		}
	}

	private static final Var initCauseVar = Var.internPrivate("evverio.test",
			"-initCause");

	public int hashCode() {
		Var f = TestsFailedException.hashCodeVar;
		Object override = f.isBound() ? f.get() : null;
		if (override != null) {
			IFn fnOverride = (IFn) override;
			// Casting to Number rather than Integer accepts the Long a Clojure function normally
			// returns; intValue() then keeps the low 32 bits, so 4294967297 becomes 1.
			return ((java.lang.Number) fnOverride.invoke(this)).intValue();
		} else {
			return super.hashCode();
		}
	}

	private static final Var hashCodeVar = Var.internPrivate("evverio.test",
			"-hashCode");

	/**
	 * Exception does not implement Cloneable, so without an override super.clone() throws
	 * CloneNotSupportedException, which the catch below rethrows unchecked.
	 */
	public java.lang.Object clone() {
		try {
			Var f = TestsFailedException.cloneVar;
			Object override = f.isBound() ? f.get() : null;
			if (override != null) {
				IFn fnOverride = (IFn) override;
				return fnOverride.invoke(this);
			} else {
				return super.clone();
			}
		} catch (java.lang.Throwable t) {
			// sneakyThrow never returns; writing throw before it tells the compiler this path
			// ends.
			throw sneakyThrow(t);
		}
	}

	public java.lang.Throwable initCause(java.lang.Throwable cause) {
		Var f = TestsFailedException.initCauseVar;
		Object override = f.isBound() ? f.get() : null;
		if (override != null) {
			IFn fnOverride = (IFn) override;
			// The function gets both this and the proposed cause and must return a Throwable,
			// usually this.
			return (java.lang.Throwable) fnOverride.invoke(this, cause);
		} else {
			return super.initCause(cause);
		}
	}

	private static final Var cloneVar = Var.internPrivate("evverio.test",
			"-clone");

	public boolean equals(java.lang.Object other) {
		Var f = TestsFailedException.equalsVar;
		Object override = f.isBound() ? f.get() : null;
		if (override != null) {
			IFn fnOverride = (IFn) override;
			// The function must return a java.lang.Boolean; other truthy values fail the cast.
			return ((java.lang.Boolean) fnOverride.invoke(this, other))
					.booleanValue();
		} else {
			return super.equals(other);
		}
	}

	public void printStackTrace(PrintStream stream) {
		Var f = TestsFailedException.printStackTracePrintStreamVar;
		Object override = f.isBound() ? f.get() : null;
		// The signature-specific Var wins; for example if only -printStackTrace is bound, it is
		// called with (this, stream).
		if (override == null) {
			f = TestsFailedException.printStackTraceVar;
			override = f.isBound() ? f.get() : null;
		}
		if (override != null) {
			IFn fnOverride = (IFn) override;
			fnOverride.invoke(this, stream);
		} else {
			super.printStackTrace(stream);
		}
	}

	private static final Var setStackTraceVar = Var.internPrivate(
			"evverio.test", "-setStackTrace");

	private static final Var equalsVar = Var.internPrivate("evverio.test",
			"-equals");

	public void printStackTrace(PrintWriter writer) {
		Var f = TestsFailedException.printStackTracePrintWriterVar;
		Object override = f.isBound() ? f.get() : null;
		// Same fallback as the PrintStream overload, so one -printStackTrace function must accept
		// either a PrintStream or a PrintWriter as its second argument.
		if (override == null) {
			f = TestsFailedException.printStackTraceVar;
			override = f.isBound() ? f.get() : null;
		}
		if (override != null) {
			IFn fnOverride = (IFn) override;
			fnOverride.invoke(this, writer);
		} else {
			super.printStackTrace(writer);
		}
	}

	private static final Var printStackTracePrintStreamVar = Var.internPrivate(
			"evverio.test", "-printStackTrace-PrintStream");

	public void printStackTrace() {
		Var f = TestsFailedException.printStackTraceVoidVar;
		Object override = f.isBound() ? f.get() : null;
		// Here the shared -printStackTrace function is called with this alone, so it must also
		// support a one-argument call.
		if (override == null) {
			f = TestsFailedException.printStackTraceVar;
			override = f.isBound() ? f.get() : null;
		}
		if (override != null) {
			IFn fnOverride = (IFn) override;
			fnOverride.invoke(this);
		} else {
			super.printStackTrace();
		}
	}

	private static final Var printStackTracePrintWriterVar = Var
			.internPrivate("evverio.test", "-printStackTrace-PrintWriter");

	private static final Var printStackTraceVoidVar = Var.internPrivate(
			"evverio.test", "-printStackTrace-void");

	// Rethrows any throwable without declaring it, bypassing checked-exception rules.
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable t) throws T {
		// Inside the generic method the cast to T is unchecked and erased, so no check happens at
		// runtime and a checked exception leaves clone() without being declared.
		throw (T) t;
	}

}
