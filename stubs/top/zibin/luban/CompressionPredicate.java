// 替代 Luban（top.zibin.luban）的 CompressionPredicate：返回 false 的图片不压缩，原样返回
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
