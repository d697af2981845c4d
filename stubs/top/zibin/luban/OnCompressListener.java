// 替代 Luban（top.zibin.luban）的 OnCompressListener：压缩回调，都在主线程
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
