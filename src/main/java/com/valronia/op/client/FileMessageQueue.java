/*
 * Persists a FIFO of messages in one append-only file, plus a position file holding the byte
 * offset of the first unsent message. append writes a 4-byte big-endian length and the message
 * bytes at the end. first reads the next record through fin and remembers its size, and
 * removeFirst then advances the stored offset by that size plus 4, so first must come before
 * removeFirst. When the file grows past maxFileSize, first rewrites it from the read position on
 * and resets the offset to 0.
 */
package com.valronia.op.client;

import com.valronia.op.common.vo.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileMessageQueue implements IMessageQueue {
  // 消息文件
  private String messageFile;

  // 发送消息的位置记录文件
  private String postionFile;

  // 消息文件的读取
  private FileInputStream fin;

  // 消息文件的写入
  private FileOutputStream fout;

  // 消息文件的位置指针
  private RandomAccessFile fpos;

  // 消息文件最大大小（字节）
  private int maxFileSize = 5242;

  // 当前队列消息文件大小
  private int curFileSize;

  // 消息文件位置指针
  private int curOffset;

  // 发送成功后上一次消息的字节数
  private int lastMessageSize = 0;

  /**
   * 
   * 初始化一个队列.
   * @param messageFile 此队列数据文件的路径
   * @param positonFile 此队列的offset保存的文件路径
   */
  public FileMessageQueue(String messageFile, String positonFile) {
    this.messageFile = messageFile;
    this.postionFile = positonFile;
    // openQueue reports failure as false, which the constructor turns into an
    // IllegalStateException.
    if (!openQueue()) {
      throw new IllegalStateException("Cannot open queue files: " + messageFile + ", " + positonFile);
    }
  }

  /**
   * 启动此消息队列,加载消息队列的文件,并重置文件指针
   * @return 成功返回true
   */
  private boolean openQueue() {
    try {
      File f = new File(messageFile);
      if (f.exists()) {
        // fout in append mode keeps existing records, while fin starts at byte 0 and is skipped to
        // the saved offset so sent records are not read again.
        fout = new FileOutputStream(messageFile, true);
        fin = new FileInputStream(messageFile);

        fpos = new RandomAccessFile(postionFile, "rw");

        this.curOffset = readPosition();

        if (this.curOffset > 0) {
          fin.skip(this.curOffset);
        }
        // curFileSize counts the whole file, sent records included; the cut check in first
        // compares it with maxFileSize.
        this.curFileSize = (int) f.length();
      } else {
        fout = new FileOutputStream(messageFile, true);
        fin = new FileInputStream(messageFile);
        fpos = new RandomAccessFile(postionFile, "rw");
        this.curOffset = 0;
        this.curFileSize = 0;
      }
      return true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 裁剪一个已经超过maxFileSize的消息队列文件,将队列头未已经发送的消息移走至一个新的文件中,并保存此新文件为当前队列的消息文件。
   */
  private void cutQueue() {
    // Copies curFileSize - curOffset bytes from fin's current position into messageFile + ".tmp",
    // swaps that file in for messageFile, stores offset 0 and reopens everything through
    // openQueue. For example, curFileSize 6000 and curOffset 1000 give a 5000-byte new file.
    byte[] bytes = new byte[this.curFileSize - this.curOffset];
    String tmpFile = this.messageFile + ".tmp";
    try {
      /** 先将尚未发送的消息写入新的队列文件(移除头部已发送的消息) */
      fin.read(bytes);
      FileOutputStream tmp = new FileOutputStream(tmpFile, true);
      tmp.write(bytes);
      tmp.close();
      /** 关闭源文件,准备替换 */
      fout.close();
      fin.close();

      File oldF = new File(messageFile);
      File newF = new File(tmpFile);
      /** 删除老的队列文件,将tmp文件重命名为messageFile,并将curOffset归零 */
      oldF.delete();
      newF.renameTo(oldF);
      curOffset = 0;
      updatePosition(true);
      fpos.close();
      /** 裁剪完成后,将新的队列文件应用到此队列 */
      openQueue();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * 读取消息文件偏移
   * @return
   */
  private int readPosition() {
    try {
      String s = fpos.readLine();
      // An empty or missing first line means no offset has been saved yet, so reading starts at 0.
      if (null != s && !"".equals(s)) {
        return Integer.parseInt(s);
      } else {
        return 0;
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * 更新消息文件的偏移值
   * @param isFlush true:仅仅刷新，false：偏移递加
   * @return
   */
  private boolean updatePosition(boolean isFlush) {
    if (!isFlush) {
      // Moves past the last record read by first: a 20-byte message moves the offset from 0 to 24.
      this.curOffset += this.lastMessageSize + 4;
    }
    // Padding to ten digits keeps every write the same width, so overwriting at position 0 leaves
    // no stale digits; offset 24 is stored as "0000000024".
    String offsetStr = "0000000000" + this.curOffset;
    offsetStr = offsetStr.substring(offsetStr.length() - 10, offsetStr.length());
    try {
      fpos.seek(0);
      fpos.writeBytes(offsetStr + "\n");
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 传入一个整数,返回byte[4]
   * @param i
   * @return
   */
  private static final byte[] convertFourBytes(int i) {
    byte[] buf = new byte[4];
    buf[0] = (byte) ((i & 0xFF000000) >> 24);
    buf[1] = (byte) ((i & 0x00FF0000) >> 16);
    buf[2] = (byte) ((i & 0x0000FF00) >> 8);
    buf[3] = (byte) (i & 0x000000FF);
    return buf;
  }

  /**
   * 向消息队列尾部添加一条新的消息.
   * @param message 消息
   * @return 加入消息成功返回 true，否则返回false
   */
  @Override
  public boolean append(Message message) {
    byte[] bytes = message.toBytes();
    if (null != bytes && bytes.length > 0) {
      try {
        synchronized (this) {
          // Header and payload are written under the queue lock, so concurrent appends cannot
          // interleave one record's header with another's bytes.
          fout.write(convertFourBytes(bytes.length));
          fout.write(bytes);
          fout.flush();
          curFileSize += bytes.length + 4;
          return true;
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * 取Message的实例.
   * @return Message
   */
  @Override
  public synchronized Message first() {
    synchronized (this) {
      // 当前队列文件已经超过maxFileSize并且未处理的消息小于maxFileSize
      if (curFileSize > maxFileSize && curFileSize - curOffset < maxFileSize) {
        cutQueue();
      }
    }

    byte[] blen = new byte[4];
    try {
      // read returns -1 at end of file, so an empty queue yields null.
      if (fin.read(blen) > 0) {
        int len =
            ((blen[0] & 0xff) << 24) + ((blen[1] & 0xff) << 16)
                + ((blen[2] & 0xff) << 8) + (blen[3] & 0xff);
        if (len > 0) {
          byte[] bytes = new byte[len];
          if (fin.read(bytes) > 0) {
            Message message = Message.newMessage(bytes);
            // 记录一次读取字节数
            this.lastMessageSize = bytes.length;
            return message;
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 删除消息队列的第一条消息,队列偏移+message大小.
   */
  @Override
  public boolean removeFirst() {
    // Uses lastMessageSize from the preceding first call; the offset moves by that size plus 4.
    return updatePosition(false);
  }

  /**
   * 关闭并终结一个消息队列
   */
  @Override
  public void close() {
    synchronized (this) {
      try {
        // IOExceptions during close are ignored.
        fpos.close();
        fout.close();
        fin.close();
      } catch (IOException e) {
      }
    }
  }
}
