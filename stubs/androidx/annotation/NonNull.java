// Stand-in for androidx.annotation.NonNull (not served by Maven Central): the annotation alone.
package androidx.annotation;

public @interface NonNull {
}
