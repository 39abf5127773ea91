package com.jalralio.comandero.tools;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Registered before the Gson factory: an empty response body becomes null instead of an EOF
 * error, and every other body goes to the next converter (Gson). A body is empty when its
 * contentLength is 0, or, for a chunked body of unknown length, when its source holds no byte
 * (exhausted() peeks without consuming).
 */
public class NullOnEmptyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return (Converter<ResponseBody, Object>) body -> {
            if (body.contentLength() == 0 || body.source().exhausted()) {
                body.close();
                return null;
            }
            return delegate.convert(body);
        };
    }
}
