// Stand-in for RxJava's Consumer under its shipped name a.a.f.g.
package a.a.f;

public interface g<T> {
    void a(T t) throws Exception;
}
