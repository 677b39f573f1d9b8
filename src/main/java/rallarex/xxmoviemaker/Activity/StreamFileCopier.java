/*
 * Copies an input stream into a file at a stored path: the constructor keeps both, and copyToFile
 * writes the data in 1024-byte chunks through a buffered file writer.
 */
package rallarex.xxmoviemaker.Activity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamFileCopier {
	InputStream input = null;
	String outputPath = null;

	public StreamFileCopier(InputStream input, String outputPath) {
		this.input = input;
		this.outputPath = outputPath;
	}

	public void copyToFile() throws IOException {
		File file = new File(outputPath);
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		byte[] buf = new byte[1024];
		int len;
		try {
			// The loop ends when read returns -1 at end of stream. The input stream is left open,
			// so its owner must close it.
			while ((len = input.read(buf)) >= 0) {
				out.write(buf, 0, len);
			}
			out.flush();
		} finally {
			out.close();
		}
	}
}
