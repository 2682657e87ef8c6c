package de.dalremex.adt;

import java.io.File;

public class Utils {
	/**
	 * Returns the given name with characters not allowed in Windows filenames replaced by '_'
	 *
	 */
	public static String getWinFilename(String name) {

		// Each of : \ / * ? | < > becomes one '_', so "a:b/c" becomes "a_b_c".
		return name.replaceAll("[:\\\\/*?|<>]", "_");

	}

	/**
	 * Returns path to used operating system, 
	 * should work on linux and windows based systems by default
	 *
	 */
	public static String getOSPath(String path) {
		if (System.getProperty("os.name").toUpperCase().contains("WINDOWS")) {
			return path;
		}
		else {
			// Only non-Windows systems rewrite backslashes to '/'; on Windows the path is returned
			// as given.
			return path.replace("\\", "/");
		}
	}

	/**
	 * Returns path to used operating system, 
	 * should work on linux and windows based systems by default
	 *
	 */
	public static String getOSDir(String dir) {
		if (System.getProperty("os.name").toUpperCase().contains("WINDOWS")) {
			return dir;
		}
		else {
			// dir must be non-empty, since charAt(-1) throws on an empty string.
			if (dir.charAt(dir.length()-1)=='/') {
				return dir;
			}
			else {
				return dir+"/";
			}
		}
	}

	/**
	 * Returns true/false if path (file/dir) exists
	 *
	 */
	public static boolean fileExits(String path) {
		File f = new File(path);
		return f.exists();
	}

	/**
	 * Returns the fullpath with separators ending filename to the filename
	 * given by findName parameter. Uses default operating system separator
	 */
	public static String getPath(String findName) {
		String pathStr = null;
		//check at current directory first
		String executablePath = "";
		int i=0;
		do {
			// Candidates are tried in order: working directory, working directory plus the
			// command's directory part, then that directory part alone. The first one containing
			// findName wins; if none does, the third is returned anyway.
			switch (++i) {
				case 1: executablePath=System.getProperty("user.dir")+File.separator;
				       	break;
				// With no separator in sun.java.command, lastIndexOf gives -1 and substring(0,0)
				// is "", so this candidate equals the first.
				case 2: executablePath=System.getProperty("user.dir")+File.separator+System.getProperty("sun.java.command").substring(0,System.getProperty("sun.java.command").lastIndexOf(File.separator)+1);
				       	break;
				case 3: executablePath=System.getProperty("sun.java.command").substring(0,System.getProperty("sun.java.command").lastIndexOf(File.separator)+1);
				       	break;
			}
			pathStr=executablePath;
		} while (i<3 && !Utils.fileExits(pathStr+findName));

		return pathStr;
	}

}
