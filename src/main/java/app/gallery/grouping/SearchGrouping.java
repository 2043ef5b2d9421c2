package app.gallery.grouping;

/** Search results: the matching files in one flat list, like the list mode. */
public final class SearchGrouping extends FlatMediaGrouping {
}
