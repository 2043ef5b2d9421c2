package app.storage.model;

/**
 * Has no fields or methods, so all instances are interchangeable.
 */
public final class StorageEntry {}
