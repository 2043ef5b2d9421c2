package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that OnboardingFlowDefinition builds.
 */
public interface ImageLoaderDefinition extends Function2 {
    ImageLoaderDefinition INSTANCE = OnboardingFlowDefinition.INSTANCE;
}
