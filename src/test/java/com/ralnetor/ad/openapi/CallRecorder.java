package com.ralnetor.ad.openapi;

import java.lang.reflect.Proxy;
import java.util.List;

/**
 * A listener of any callback interface that appends the name of each method called to a list.
 */
final class CallRecorder {
    static <T> T of(Class<T> type, List<String> calls) {
        // Each call returns the result of List.add, which void methods discard.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> calls.add(method.getName())));
    }
}
