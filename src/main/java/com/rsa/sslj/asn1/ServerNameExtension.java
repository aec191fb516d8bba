package com.rsa.sslj.asn1;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Encodes one host name for sending, or parses a received name list and keeps only the ASCII
 * names.
 */
public final class ServerNameExtension implements Extension
{
	private static final String CHARSET_NAME = "UTF-8";
	private static final byte[] EMPTY_HEADER = new byte[] { 0x00, 0x00, 0x00 };
	private byte[] encoded;
	private String[] names;

	public ServerNameExtension()
	{
	}

	@Override
	public void write(ByteBuffer output)
	{
		// Writes only the three zero bytes of EMPTY_HEADER, whatever name this instance holds.
		output.put(EMPTY_HEADER);
	}

	public ServerNameExtension(String server_name)
	{
		
		if (server_name == null)
		{
			// With a null name, encoded and names both stay null, so getDataLength reports -1.
			return;
		}
		
		// ** trim the input.
		server_name = server_name.trim();

		// ** remove the trailing dot.
		if (server_name.endsWith("."))
		{
			// ** remove the dot.
			server_name = new String(server_name.toCharArray(), 0, server_name.length() - 1);
		}
		
		byte[] valueVector;

		try
		{
			valueVector = server_name.getBytes(CHARSET_NAME);
		}
		catch (UnsupportedEncodingException usee)
		{
			// Java always supports UTF-8, so this is not expected to be reached.
			throw new RuntimeException(usee);
		}
		
		// Length of the name bytes, not counting any header
		int valueVectorLength = (valueVector.length );
		
		
		// The 9 fixed bytes are type 2, extension length 2, list length 2, name type 1 and name
		// length 2. A 3-byte name gives a 12-byte buffer with extension length 8 and list length
		// 6.
		ByteBuffer buffer = ByteBuffer.allocate(6 + 3 + valueVectorLength);

		byte[] array;

		// Extension type = 00 00
		buffer.put((byte) 0x00);
		buffer.put((byte) 0x00);

		// Fix length of extension = valueVectorLength + 2(vectorlength) + 2(nameListVectoryLength) +1(NameTypeValue)
		HandshakeCodec.writeUint16(buffer, valueVectorLength + 5);

		// Fix length of name list = valueVectorLength + 2(vectorlength) +1(NameTypeValue)
		HandshakeCodec.writeUint16(buffer, valueVectorLength + 3);

		// NameType of host name = 00
		buffer.put((byte) 0x00);

		// Length-prefixed name bytes
 		HandshakeCodec.writeVector16(buffer, valueVector);

		array = buffer.array();

		encoded = array;
		
		// This is the trimmed name with at most one trailing dot removed, the same text that was
		// encoded.
		this.names = new String[]{server_name};
	}

	@Override
	public void parse(byte[] bytes)
	{
		int length = bytes.length;

		ByteBuffer buffer = ByteBuffer.wrap(bytes);

		// The declared list length is read but not checked. The entries are walked up to the end
		// of the array instead.
		HandshakeCodec.readUint16(buffer); // read server name list length

		int offset = 2; // omit server name list length

		List<String> names = new ArrayList<String>();

		int nameLength = 0;

		byte[] temp;

		while (offset < length)
		{
			if (buffer.remaining() < 3)
			{
				throw new HandshakeException(50);
			}

			buffer.get(); // read name type

			nameLength = HandshakeCodec.readUint16(buffer);

			if (nameLength > buffer.remaining())
			{
				throw new HandshakeException(50);
			}

			// Each entry has 1 type byte and 2 length bytes before its name.
			offset = offset + 3;

			temp = new byte[nameLength];
			
			buffer.get(temp, 0, nameLength); // read name
			

			// Only ASCII names are kept
			if(isAscii(temp))
			{
			
				try 
				{
					names.add(new String(temp, CHARSET_NAME)); // UTF-8
				} catch (UnsupportedEncodingException e) 
				{
					throw new RuntimeException(e);
				}
			}
			
			// Non-ASCII names are skipped but still counted, so the walk stays aligned.
			offset = offset + nameLength;

		}

		if (offset != length)
		{
			// The entries did not end exactly at the end of the bytes.
			throw new HandshakeException(50);
		}
			
		this.names = names.toArray(new String[names.size()]);

	}
	
	/**
	 * Matches ignoring case and returns at the first hit. It returns false if either array is
	 * empty.
	 */
	public boolean containsAnyName(String[] serverNames)
	{
		for (int i = 0; i < names.length; i++) 
		{
			for (int j = 0; j < serverNames.length; j++) 
			{
				if (names[i].equalsIgnoreCase(serverNames[j])) 
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	public String[] getNames()
	{
		// This is the field itself, not a copy.
		return names;
	}
	
	/**
	 * A byte with the high bit set is rejected, so every kept byte decodes to the same character
	 * under UTF-8.
	 */
	private boolean isAscii(byte[] name)
	{
		for (int i = 0; i < name.length; i++) 
		{
			if ((name[i] & 0x80) == 0x80)
			{
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public byte[] getEncoded()
	{
		return encoded;
	}

	@Override
	public ExtensionType getType()
	{
		return ExtensionType.SERVER_NAME;
	}

	@Override
	public int getDataLength() 
	{
		if (encoded != null)
		{
			return encoded.length;
		}
		else
		{
			return -1;
		}
	}

	@Override
	public int getEncodedLength() 
	{
		return EMPTY_HEADER.length;
	}
	
}
