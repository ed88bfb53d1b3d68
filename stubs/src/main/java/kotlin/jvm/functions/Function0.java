// Stand-in for the Kotlin standard library type kotlin.jvm.functions.Function0, the host's Kotlin lambda type.
package kotlin.jvm.functions;

public interface Function0<R> {
  R invoke();
}
