package a.a.f;

/**
 * Stand-in for RxJava's Consumer under its shipped name a.a.f.g.
 */
public interface g<T> {
    void a(T t) throws Exception;
}
