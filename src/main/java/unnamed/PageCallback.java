package unnamed;

/** 页面回调函数 */
public interface PageCallback {

    /** 页面刷新结束 */
    public void onFinished();

    /** 页面布局有改变 */
    public void onLayoutChanged(int w, int h, int oldw, int oldh);
}
