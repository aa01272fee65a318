package unnamed;

import java.util.Vector;

/**
 * 数据内容变化监听接口
 */
public interface ListListener {
	
	/**
	 * 列表值发生了变化
	 * @param vector 变化集合Vector
	 */
	public void onItemsChanged(Vector vector);
	
	
	/**
	 * 列表值已完成加载
	 * @param vector 加载集合Vector
	 */
	public void onItemsLoaded(Vector vector);
}
