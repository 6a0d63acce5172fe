/*
 * Deletes a directory tree depth first; a null or missing path is ignored.
 */
package com.garsano.sports.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 
	 * @Description:删除文件夹及其中所有文件,不存在时不做处理
	 * @param dir
	 */
	public static void delFolder(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Children go first because File.delete removes a directory only when it is
					// empty; failed deletes are not reported.
					delFolder(file);
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}
}
