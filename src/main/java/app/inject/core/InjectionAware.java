package app.inject.core;

/**
 * Marks a screen whose objects are injected (the contacts screen declares itself one); it adds no
 * members of its own.
 */
public interface InjectionAware {
}
