/*
 * Yields a ServerRequestBuilder from a MultipartServerClient via
 * ServiceModule.provideRttiExtractor. The parameter and return types differ, so whatever builds
 * the request builder lives in the module. Each get call pulls the client from extractorProvider
 * and passes it to the static method, which null-checks the result.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.MultipartServerClient;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.ServerRequestBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RttiExtractorProviderFactory implements Factory {
  private final ServiceModule serviceModule;

  /**
   * Despite its name, this provider supplies the MultipartServerClient input, not the extractor
   * being returned.
   */
  private final Provider<MultipartServerClient> extractorProvider;

  public RttiExtractorProviderFactory(ServiceModule serviceModule,
      Provider<MultipartServerClient> extractorProvider) {
    this.serviceModule = serviceModule;
    this.extractorProvider = extractorProvider;
  }

  @Override
  public Object get() {
    return getRttiExtractor();
  }

  public ServerRequestBuilder getRttiExtractor() {
    return provideRttiExtractor(serviceModule, extractorProvider.get());
  }

  public static ServerRequestBuilder provideRttiExtractor(ServiceModule serviceModule,
      MultipartServerClient extractor) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(serviceModule.provideRttiExtractor(extractor));
  }

  public static RttiExtractorProviderFactory create(ServiceModule serviceModule,
      Provider<MultipartServerClient> extractorProvider) {
    return new RttiExtractorProviderFactory(serviceModule, extractorProvider);
  }
}
