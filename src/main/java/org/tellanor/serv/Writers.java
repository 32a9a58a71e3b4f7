/*
 * Static helpers that write values to binary streams. Optional values are preceded by a presence
 * byte, 1 or 0. writeFloat and writeInt4 build little-endian bytes by hand, while the
 * DataOutputStream calls write big-endian.
 */
package org.tellanor.serv;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Types;
import java.util.Date;

import org.tellanor.util.FloatRectangle;

public class Writers {

	private Writers() {
	}

	/**
	 * Writes 1 followed by the modified-UTF-8 string, or just 0 for null.
	 */
	public static void writeUTFCond(DataOutputStream os, String s) throws IOException {
		if (s != null) {
			os.write(1);
			os.writeUTF(s);
		}
		else {
			os.write(0);
		}
	}

	public static void writeString(DataOutputStream os, String str, String def) throws IOException {
		os.writeUTF(str == null ? def : str);
	}

	/**
	 * Three bytes in red, green, blue order; alpha is not written.
	 */
	public static void writeColor(OutputStream os, Color c) throws IOException {
		os.write(c.getRed());
		os.write(c.getGreen());
		os.write(c.getBlue());
	}

	public static void writeFloat(OutputStream os, float f) throws IOException
	{
		// Lowest byte first: 1.0f has bits 0x3F800000 and is written as 00 00 80 3F.
		int n = Float.floatToIntBits(f);
		os.write(n & 0xff);
		os.write((n & 0xff00) >> 8);
		os.write((n & 0xff0000) >> 16);
		os.write((n & 0xff000000) >> 24);
	}

	public static void writeInt4(OutputStream os, int n) throws IOException
	{
		// Example: 258 (0x102) is written as 02 01 00 00.
		os.write(n & 0xff);
		os.write((n & 0xff00) >> 8);
		os.write((n & 0xff0000) >> 16);
		os.write((n & 0xff000000) >> 24);
	}

	/**
	 * 16 bytes in total, in the order x, y, x2, y2.
	 */
	public static void writeRect(OutputStream os, FloatRectangle rect) throws IOException {
		writeFloat(os, rect.x);
		writeFloat(os, rect.y);
		writeFloat(os, rect.x2);
		writeFloat(os, rect.y2);
	}

	public static void writeObject(DataOutputStream os, Object o, int sqlType) throws IOException {
		if (o == null) {
			os.write(0);
		}
		else {
			os.write(1);
			// The object's class must match the cast for its sqlType, or a ClassCastException is
			// thrown after the flag byte. Types not listed write only the flag byte 1.
			switch (sqlType) {
				case Types.BIT:
				case Types.TINYINT:
					os.write(((Byte)o).intValue());
					break;
				case Types.SMALLINT:
					os.writeShort(((Short)o).intValue());
					break;
				case Types.INTEGER:
					os.writeInt(((Integer)o).intValue());
					break;
				case Types.BIGINT:
					os.writeLong(((Long)o).longValue());
					break;
				case Types.FLOAT:
				case Types.REAL:
				case Types.NUMERIC:
				case Types.DECIMAL:
					os.writeFloat(((Float)o).floatValue());
					break;
				case Types.DOUBLE:
					os.writeDouble(((Double)o).doubleValue());
					break;
				case Types.CHAR:
					os.writeUTF(o.toString());
					break;
				case Types.VARCHAR:
					os.writeUTF((String)o);
					break;
				case Types.DATE:
				case Types.TIME:
					os.writeLong(((Date)o).getTime());
					break;
			}
		}
	}

}
