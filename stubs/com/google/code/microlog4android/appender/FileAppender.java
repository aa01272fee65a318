/*
 * Small working replacement for microlog4android's FileAppender: appends each formatted message
 * as a line to fileDir/fileName, creating the folder when it is missing.
 */
package com.google.code.microlog4android.appender;

import com.google.code.microlog4android.format.Formatter;
import com.google.code.microlog4android.format.SimpleFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class FileAppender implements Appender {

    private Formatter formatter = new SimpleFormatter();
    private boolean append = false;
    private String fileDir;
    private String fileName = "microlog.txt";
    private PrintWriter writer;

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public synchronized void append(String level, String tag, Object message) {
        try {
            if (writer == null) {
                File file = fileDir == null ? new File(fileName) : new File(fileDir, fileName);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8"));
                // Once opened, later messages of this appender go on after the first one.
                append = true;
            }
            writer.println(formatter.format(level, tag, message, System.currentTimeMillis()));
            if (message instanceof Throwable) {
                ((Throwable) message).printStackTrace(writer);
            }
            writer.flush();
        } catch (IOException e) {
            writer = null;
        }
    }

    public synchronized void close() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }
}
