// CameraX（androidx.camera，构建里排除：Robolectric 下没有相机）的 Camera 接口，只作 ZXingLite ICamera.getCamera() 的返回类型；
// 相机设备的替身 com.king.zxing.StandInCameraScan 返回 null
package androidx.camera.core;

public interface Camera {
}
