/*
 * The bytes that Writers gives for each kind of value.
 */
package org.tellanor.serv;

import static org.junit.Assert.assertArrayEquals;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.sql.Types;

import org.junit.Test;
import org.tellanor.util.FloatRectangle;

public class WritersTest {

	@Test
	public void writesDocumentedBytes() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(bytes);
		// All calls write to one stream, so the expected array is their bytes joined in call
		// order.
		Writers.writeFloat(os, 1.0f);
		Writers.writeInt4(os, 258);
		// The negative last corner makes the sign show in the high byte of its float.
		Writers.writeRect(os, new FloatRectangle("1,1,1,-2"));
		Writers.writeColor(os, new Color(1, 2, 3, 4));
		Writers.writeUTFCond(os, null);
		Writers.writeObject(os, null, Types.INTEGER);
		Writers.writeObject(os, Integer.valueOf(258), Types.INTEGER);
		Writers.writeUTFCond(os, "A");
		// Numbers come out little-endian. 1.0f, bits 0x3F800000, gives 0,0,-128,63, and 258, which
		// is 0x0102, gives 2,1,0,0. The rectangle follows as four such floats, with -2 giving
		// 0,0,0,-64.
		assertArrayEquals(new byte[] {0, 0, -128, 63, 2, 1, 0, 0,
			0, 0, -128, 63, 0, 0, -128, 63, 0, 0, -128, 63, 0, 0, 0, -64,
			1, 2, 3, 0, 0, 1, 0, 0, 1, 2, 1, 0, 1, 65}, bytes.toByteArray());
	}

}
