package com.valronia.op.client;

import com.valronia.op.common.vo.Message;

/**
 * first() reads without removing, and removeFirst() then drops that record. Callers pair the two
 * calls.
 */
public interface IMessageQueue {
  /**
   * 向消息队列尾部添加一条新的消息
   * 
   * @param message 消息
   * @return 加入消息成功返回 true，否则返回false
   */
  public boolean append(Message message);

  /**
   * 取队列的第一条消息
   * 
   * @return
   */
  public Message first();

  /**
   * 删除消息队列的第一条消息
   * 
   * @return
   */
  public boolean removeFirst();

  /**
   * 关闭并终结一个消息队列
   */
  public void close();
}
