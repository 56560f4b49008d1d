/*
 * Checks that TestsFailedException acts as a plain Throwable until a fn is bound to a matching Var
 * in the evverio.test namespace, after which the call goes to that fn with the instance as its
 * first argument. Each test binds Vars through bind, which records them so the @After method
 * unbinds each one and no override reaches the next test. The tests cover nil fallback,
 * overload-specific versus shared Vars, argument passing, return conversion and exceptions thrown
 * by the fns.
 */
package evverio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import clojure.java.api.Clojure;
import clojure.lang.Var;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class TestsFailedExceptionTest {

	/**
	 * Vars whose root was set during the current test.
	 */
	private final List<Var> bound = new ArrayList<>();

	/**
	 * Shared cause for checking getCause, the "Caused by" line and initCause's argument.
	 */
	private final RuntimeException cause = new IllegalStateException("expected 4, got 5");

	/** Binds the Var evverio.test/name to the fn that the Clojure form evaluates to. */
	private void bind(String name, String form) {
		Var var = (Var) Clojure.var("evverio.test", name);
		// Evaluates the read form to a fn, or to nil for the fallback case, and makes it the Var's
		// root.
		var.bindRoot(Clojure.var("clojure.core", "eval").invoke(Clojure.read(form)));
		bound.add(var);
	}

	@After
	public void unbind() {
		for (Var var : bound) {
			// unbindRoot leaves the Var unbound, so the next test sees Throwable's own behaviour.
			var.unbindRoot();
		}
	}

	@Test
	public void raisedAndCaughtItBehavesAsAnException() {
		try {
			throw new TestsFailedException("2 of 5 tests failed", cause);
		} catch (Exception e) {
			assertEquals("2 of 5 tests failed", e.getMessage());
			assertEquals("2 of 5 tests failed", e.getLocalizedMessage());
			assertSame(cause, e.getCause());
			assertEquals("evverio.test.TestsFailedException: 2 of 5 tests failed", e.toString());
		}
	}

	@Test
	public void aBoundFnOverridesTheMethodAndNilFallsBack() {
		TestsFailedException e = new TestsFailedException("2 of 5 tests failed");
		// The fn gets the exception as this, so identityHashCode ties the message to this
		// instance; getLocalizedMessage and toString pick up the override too.
		bind("-getMessage", "(fn [this] (str \"failed \" (System/identityHashCode this)))");
		String expected = "failed " + System.identityHashCode(e);
		assertEquals(expected, e.getMessage());
		assertEquals(expected, e.getLocalizedMessage());
		assertEquals("evverio.test.TestsFailedException: " + expected, e.toString());
		// Rebinding to nil, rather than unbinding, still restores Throwable's message.
		bind("-getMessage", "nil");
		assertEquals("2 of 5 tests failed", e.getMessage());
	}

	@Test
	public void unboundItPrintsThrowablesStackTrace() {
		StringWriter out = new StringWriter();
		new TestsFailedException("2 of 5 tests failed", cause).printStackTrace(new PrintWriter(out));
		assertTrue(out.toString().startsWith("evverio.test.TestsFailedException: 2 of 5 tests failed"));
		assertTrue(out.toString().contains("Caused by: java.lang.IllegalStateException: expected 4, got 5"));
	}

	@Test
	public void cloneThrowsCloneNotSupportedUnwrappedOrReturnsTheOverride() {
		TestsFailedException e = new TestsFailedException();
		// With no Var bound, clone throws CloneNotSupportedException directly, not wrapped.
		assertThrows(CloneNotSupportedException.class, e::clone);
		bind("-clone", "(fn [this] :copy)");
		assertEquals(Clojure.read(":copy"), e.clone());
	}

	@Test
	public void printStackTraceTriesTheOverloadsOwnVarThenTheSharedOne() {
		TestsFailedException e = new TestsFailedException();
		// One multi-arity fn on the shared Var serves all three overloads; its one-argument arity
		// writes to System.err.
		bind("-printStackTrace", "(fn ([this] (.print System/err \"shared \")) ([this out] (.print out \"shared+out \")))");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream stream = new PrintStream(bytes, true);
		StringWriter text = new StringWriter();
		PrintWriter writer = new PrintWriter(text);
		PrintStream err = System.err;
		// Redirects stderr into bytes so output from the no-argument call is captured; the finally
		// block restores it.
		System.setErr(stream);
		try {
			e.printStackTrace();
			e.printStackTrace(stream);
			e.printStackTrace(writer);
			// Once per-overload Vars are bound, they take precedence over the shared one.
			bind("-printStackTrace-void", "(fn [this] (.print System/err \"void \"))");
			bind("-printStackTrace-PrintStream", "(fn [this out] (.print out \"stream \"))");
			bind("-printStackTrace-PrintWriter", "(fn [this out] (.print out \"writer \"))");
			e.printStackTrace();
			e.printStackTrace(stream);
			e.printStackTrace(writer);
		} finally {
			System.setErr(err);
		}
		// bytes holds "shared " (no-arg via System.err), "shared+out " (PrintStream), then "void "
		// and "stream " from the overload Vars; the writer got "shared+out " then "writer ".
		assertEquals("shared shared+out void stream ", bytes.toString());
		assertEquals("shared+out writer ", text.toString());
	}

	@Test
	public void argumentsReachTheirFns() {
		TestsFailedException e = new TestsFailedException();
		bind("-initCause", "(fn [this cause] (IllegalStateException. (.getMessage cause)))");
		bind("-setStackTrace", "(fn [this elements] (throw (IllegalStateException. (.getMethodName (first elements)))))");
		// initCause returns whatever the fn returns, here a new exception carrying cause's
		// message.
		assertEquals("expected 4, got 5", e.initCause(cause).getMessage());
		StackTraceElement[] elements = {new StackTraceElement("Suite", "run", "Suite.java", 1)};
		assertEquals("run", assertThrows(IllegalStateException.class, () -> e.setStackTrace(elements)).getMessage());
	}

	@Test
	public void fillInStackTraceOverrideRunsWhileConstructing() {
		bind("-fillInStackTrace", "(fn [this] (throw (IllegalStateException. \"filled\")))");
		// Throwable's constructor calls fillInStackTrace, so the override already runs inside new.
		assertEquals("filled", assertThrows(IllegalStateException.class, TestsFailedException::new).getMessage());
	}

	@Test
	public void hashCodeKeepsTheIntValueOfAnyNumber() {
		bind("-hashCode", "(fn [this] 4294967301)");
		// 4294967301 is 2^32 + 5; only its low 32 bits survive, giving 5.
		assertEquals(5, new TestsFailedException().hashCode());
	}

	@Test
	public void equalsReturnsTheBooleanAndThrowsOnNil() {
		TestsFailedException e = new TestsFailedException();
		bind("-equals", "(fn [this other] (= \"same\" other))");
		assertTrue(e.equals("same"));
		bind("-equals", "(fn [this other] nil)");
		// A nil result cannot become a boolean, so equals throws NullPointerException.
		assertThrows(NullPointerException.class, () -> e.equals(e));
	}

	@Test
	public void checkedExceptionFromTheCloneFnComesOutUnchanged() {
		bind("-clone", "(fn [this] (throw (java.io.IOException. \"disk full\")))");
		// The checked IOException thrown by the fn comes out of clone unwrapped.
		assertEquals("disk full", assertThrows(IOException.class, new TestsFailedException()::clone).getMessage());
	}

}
