/*
 * Writes a file or a directory tree into a zip archive, and extracts a zip archive into a
 * directory. zip opens one ZipOutputStream and hands each top-level item to zipFileOrDirectory,
 * which recurses through subdirectories and builds each entry name from the path walked so far.
 * unzip walks every entry, creates directories as needed, and resolves each output path through
 * entryFile, which refuses paths that resolve outside the output directory. IOExceptions while
 * zipping are printed and not propagated; during unzip they are rethrown with a prefixed message.
 */
package com.zenvevel.sm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	public static void zip(String zipDirectoryPath, String targetFilePath)
			throws IOException {
		// 创建Zip包
		ZipOutputStream outZip = null;
		try {
			File targetFile = new File(targetFilePath);
			File zipDirectoryFile = new File(zipDirectoryPath);
			outZip = new ZipOutputStream(new FileOutputStream(targetFile));
			// A single file becomes one root entry; for a directory only its children are added,
			// so /a/data/x.txt and /a/data/sub/y.txt become "x.txt" and "sub/y.txt".
			if (zipDirectoryFile.isFile()) {
				zipFileOrDirectory(outZip, zipDirectoryFile, "");
			} else {
				File[] files = zipDirectoryFile.listFiles();
				if (files == null) {
					throw new IOException("Cannot list directory: " + zipDirectoryPath);
				}
				for (int i = 0; i < files.length; i++) {
					zipFileOrDirectory(outZip, files[i], "");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 关闭流
			try {
				if (null != outZip) {
					outZip.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void zipFileOrDirectory(ZipOutputStream out,
			File fileOrDirectory, String curPath) throws IOException {
		// 从文件中读取字节的输入流
		FileInputStream in = null;
		try {
			// 若是目录, 则压缩整个目录
			if (!fileOrDirectory.isDirectory()) {
				// 压缩文件
				byte[] buffer = new byte[4096];
				int bytes_read;
				in = new FileInputStream(fileOrDirectory);
				// 压缩条目不是具体独立的文件,而是压缩包文件列表中的列表项，称为条目,就像索引一样
				ZipEntry entry = new ZipEntry(curPath
						+ fileOrDirectory.getName());
				out.putNextEntry(entry);
				while ((bytes_read = in.read(buffer)) != -1) {
					out.write(buffer, 0, bytes_read);
				}
				out.closeEntry();
			} else {
				// 压缩目录
				File[] entries = fileOrDirectory.listFiles();
				if (entries == null) {
					throw new IOException("Cannot list directory: " + fileOrDirectory);
				}
				for (int i = 0; i < entries.length; i++) {
					// 递归压缩，更新curPaths
					zipFileOrDirectory(out, entries[i],
							curPath + fileOrDirectory.getName() + "/");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 关闭流
			try {
				if (null != in) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param zipFileString
	 *            ZIP的名称
	 * @param outPathString
	 *            要解压缩路径
	 * @throws IOException
	 */
	public static void unzip(String zipFileString, String outPathString)
			throws IOException {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipFileString);
			Enumeration<?> entryEnum = zipFile.entries();
			new File(outPathString).mkdirs();
			ZipEntry zipEntry = null;
			while (entryEnum.hasMoreElements()) {
				zipEntry = (ZipEntry) entryEnum.nextElement();
				String name = zipEntry.getName();

				InputStream in = null;
				FileOutputStream out = null;
				try {
					if (zipEntry.isDirectory()) {
						String nameStr = zipEntry.getName();
						// Directory entry names end in a slash, which is dropped before the
						// directory is created, so "sub/" becomes "sub".
						String name_Str = nameStr.substring(0,
								nameStr.length() - 1);
						entryFile(outPathString, name_Str).mkdirs();
						continue;
					} else {
						// 未识别的目录创建
						int splitIndex = name.lastIndexOf("\\");
						if (splitIndex != -1) {
							entryFile(outPathString,
									name.substring(0,
											name.lastIndexOf("\\"))).mkdirs();

						}
						splitIndex = name.lastIndexOf("/");
						if (splitIndex != -1) {
							entryFile(outPathString,
									name.substring(0, name.lastIndexOf("/")))
									.mkdirs();
						}

					}

					// Entries are written in archive order, and a later entry with the same name
					// overwrites the earlier file.
					File outFile = entryFile(outPathString, zipEntry.getName());
					in = zipFile.getInputStream(zipEntry);
					out = new FileOutputStream(outFile);
					byte[] buf1 = new byte[1024];
					int len;
					while ((len = in.read(buf1)) != -1) {
						out.write(buf1, 0, len);
					}
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
					IOException err = new IOException("解压失败：" + e.toString());
					throw err;
				} finally {
					// Close failures are ignored, so both streams of an entry are closed before
					// the next entry starts.
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			IOException err = new IOException("解压失败：" + e.toString());
			throw err;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static File entryFile(String outPathString, String entryPath)
			throws IOException {
		// Both paths are made canonical, which resolves "..": with output "/data/out", the entry
		// "../x" resolves to "/data/x", lacks the "/data/out/" prefix and is rejected.
		String basePath = new File(outPathString + File.separator)
				.getCanonicalPath();
		// The separator is appended so that a sibling such as "/data/outer" does not pass the
		// prefix test for "/data/out".
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		File file = new File(outPathString + File.separator + entryPath);
		String filePath = file.getCanonicalPath();
		if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
			throw new IOException("条目路径无效：" + entryPath);
		}
		return file;
	}
}
