package unnamed;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class IoUtils {

	private IoUtils() {}

	/**
	 * Copy data from input stream to output stream. 
	 * Both input and output streams are closed by this method.
	 * @param input
	 * Data source
	 * @param output
	 * Destination of the data
	 */
	public static void copy( InputStream input, OutputStream output ) {
		try {
			// copy content 
			byte[] buffer = new byte[ 4096 ];
			for (;;) {
				int readBytes = input.read( buffer );  
				if ( readBytes == -1 ) {
					break;
				}
				output.write( buffer, 0, readBytes );
			}
		}
		catch ( Exception e ) {
			Logger.log( 16, IoUtils.class, "${289}", e );
		}
		finally {
			// close both streams
			closeQuietly( input );		
			closeQuietly( output );
		}
	}

	/**
	 * Closes any closeable resource. Works with objects implementing Closeable interface
	 * or by reflaction using close() method.
	 * @param closeable
	 */
	public static void closeQuietly( Closeable closeable ) {
		if ( closeable != null ) {
			// handle Closeable interface
			if ( Closeable.class.isInstance( closeable ) ) {
				try {
					closeable.close();
				}
				catch ( IOException e ) {
				}
			} else { // otherwise use reflection
				ReflectionUtils.invokeMethod( closeable, "close" );
			}
		}
	}

	/**
	 * Line breaks are rewritten as "\n" with one after every line, and the platform default
	 * charset is used; a read error returns whatever was read so far.
	 */
	public static String readText(InputStream in) {
		BufferedReader rd = null;
		StringBuilder result = new StringBuilder();
		try {
			rd = new BufferedReader(new InputStreamReader(in));
			String line = rd.readLine();
			while (line != null) {
				result.append(line);
				result.append("\n");
				line = rd.readLine();
			}
		} catch (IOException e) {
			// ignore
		} finally {
			closeQuietly(rd);
		}
		return result.toString();
	}
	
}
