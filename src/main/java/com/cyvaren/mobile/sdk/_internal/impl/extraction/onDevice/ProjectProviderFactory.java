/*
 * Hands out an IProjectProvider that the module builds from a LocalProjectProviderSource taken
 * from its provider. resolveProject reads the source and calls the static provideProject, which
 * makes the module call under a non-null check. get forwards to resolveProject.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.IProjectProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProjectProviderFactory implements Factory {
  private final ExtractionModule module;
  private final Provider<LocalProjectProviderSource> sourceProvider;

  public ProjectProviderFactory(ExtractionModule extractionModule, Provider<LocalProjectProviderSource> sourceProvider) {
    this.module = extractionModule;
    this.sourceProvider = sourceProvider;
  }

  public static ProjectProviderFactory create(ExtractionModule extractionModule, Provider<LocalProjectProviderSource> sourceProvider) {
    return new ProjectProviderFactory(extractionModule, sourceProvider);
  }

  /**
   * When the module returns null, checkNotNullFromProvides throws a NullPointerException.
   */
  public static IProjectProvider provideProject(ExtractionModule extractionModule, LocalProjectProviderSource localProjectProviderSource) {
    // The module's provider passes through checkNotNullFromProvides before return.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideProjectProvider(localProjectProviderSource));
  }

  @Override
  public Object get() {
    return resolveProject();
  }

  public IProjectProvider resolveProject() {
    // The source provider is called on every request, and the result is not kept.
    return provideProject(this.module, this.sourceProvider.get());
  }
}
