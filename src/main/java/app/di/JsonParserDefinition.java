package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that ApiJsonParserDefinition builds.
 */
public interface JsonParserDefinition extends Function2 {
    JsonParserDefinition INSTANCE = ApiJsonParserDefinition.INSTANCE;
}
