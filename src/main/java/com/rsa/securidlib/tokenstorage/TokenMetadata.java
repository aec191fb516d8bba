package com.rsa.securidlib.tokenstorage;

import com.rsa.securidlib.exceptions.DeserializationException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.SerializationException;
import com.rsa.securidlib.models.ITokenMetadata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <p>
 * TokenMetadata is a concrete class for storing information about the token where the encrypted token seed data is kept separately.
 * </p>
 * <p>
 * There are different kinds of information associated with this class:
 * <ol>
 * <li>
 * Public token metadata
 * <ul>
 * <li> Nickname </li>
 * <li> SerialNumber </li>
 * <li> Length </li>
 * <li> Interval </li>
 * <li> Mode </li>
 * <li> ExpirationDate </li>
 * <li> Type </li>
 * </ul>
 * </li>
 * <li>
 * Other token metadata
 * <ul>
 * <li> deviceBindingData - The device binding data. </li>
 * </ul>
 * </li>
 * </ol>
 * </p>
 *
 */
public class TokenMetadata implements ITokenMetadataConstants, ITokenMetadata
{
    /**
     * <p>
     * Version identifier
     * </p>
     */
    private static final String VERSION_IDENTIFIER = "__3.00_201302__";

    /**
     * <p>
     *     Token birth date
     * </p>
     */
    public long birthDate;

    /**
     * <p>
     *     Algorithm identifier
     * </p>
     */
    public int algorithm;

    /**
     * <p>
     *     Device compliance flag
     * </p>
     */
    public int deviceCompliance;

    /**
     * <p>
     *     Flag determining if the token is disabled
     * </p>
     */
    public int disabled;

    /**
     * <p>
     *     Data from device required for device binding
     * </p>
     */
    public String deviceBindingData;

    /**
     * <p>
     *     Token expiration date
     * </p>
     */
    public long expirationDate;

    /**
     * <p>
     *     Token interval
     * </p>
     */
    public int interval;

    /**
     * <p>
     *     Last transaction time
     * </p>
     */
    public long lastTxTime;

    /**
     * <p>
     *     Token length
     * </p>
     */
    public int length;

    /**
     * <p>
     *     Maximum number of transactions allowed
     * </p>
     */
    public int maxTxCount;

    /**
     * <p>
     *     Token mode
     * </p>
     */
    public int mode;

    /**
     * <p>
     *     Token nickname
     * </p>
     */
    public String nickname;

    /**
     * <p>
     *     Token serial number
     * </p>
     */
    public String serialNumber;

    /**
     * <p>
     *     Transaction counter
     * </p>
     */
    public int txCount;

    /**
     * <p>
     *     Token type
     * </p>
     */
    public int type;

    /**
     * <p>
     *     Reads the fields shared by all serialized formats
     * </p>
     */
    public final void readCommonFields(DataInputStream in) throws DeserializationException, IOException
    {
        // The read order must match the write order in every serialize method: serialNumber,
        // length, interval, mode, type, expirationDate, then deviceBindingData. The nickname is
        // not read here, so the caller must read it first.
        serialNumber = in.readUTF();
        length = in.readInt();
        interval = in.readInt();
        mode = in.readInt();
        type = in.readInt();
        expirationDate = in.readLong();
        // readUTF reads a two-byte length and then that many bytes. Truncated input raises
        // EOFException, which deserialize turns into DeserializationException.
        deviceBindingData = in.readUTF();
    }

    /**
     * <p>
     * Creates token metadata from its individual values.
     * </p>
     *
     * @param nickname
     *                 The friendly name of the token used by the user to distinguish between multiple tokens.
     * @param serialNumber
     *                 The serial number of the token.
     * @param birthDate
     *                 The date from when the token is valid
     * @param expirationDate
     *                 The expiration date of the token.
     * @param length
     *                 The number of digits in the OTP.
     * @param interval
     *                 The interval used for TimeSynch OTPs.
     * @param mode
     *                 The mode used for OTP generation.
     * @param type
     *                 The type of the token
     * @param deviceBindingData
     *                 The data from the device needed to perform device binding
     * @param algorithm
     *                 The algorithm identifier
     * @param maxTxCount
     *                 The maximum number of transactions allowed
     * @param txCount
     *                 The current transaction count
     * @param lastTxTime
     *                 Time of the last transaction
     * @param deviceCompliance
     *                 Device compliance flag
     * @param disabled
     *                 Flag that signals if the token has been disabled
     */
    public TokenMetadata(String nickname, String serialNumber, long birthDate, long expirationDate, int length,
                         int interval, int mode, int type,
                         String deviceBindingData, int algorithm, int maxTxCount, int txCount, long lastTxTime,
                         int deviceCompliance, int disabled)
    {
        // Values are stored as given. Null strings are accepted here and are later written as "".
        this.nickname = nickname;
        this.serialNumber = serialNumber;
        this.length = length;
        this.interval = interval;
        this.mode = mode;
        this.expirationDate = expirationDate;
        this.type = type;
        this.deviceBindingData = deviceBindingData;
        this.birthDate = birthDate;
        this.algorithm = algorithm;
        this.txCount = txCount;
        this.maxTxCount = maxTxCount;
        this.lastTxTime = lastTxTime;
        this.deviceCompliance = deviceCompliance;
        this.disabled = disabled;
    }

    /**
     * <p>
     *     TokenMetadata constructor used for deserialization
     * </p>
     *
     * @param input
     *              Serialized token metadata
     *
     * @exception DeserializationException
     *                      thrown if an attempt is made to deserialize invalid data
     * @exception InvalidParameterException
     *                      thrown if the input is null or empty
     */
    public TokenMetadata(byte[] input) throws DeserializationException, InvalidParameterException
    {
        deserialize(input);
    }

    /**
     * <p>
     *     Deserializes token metadata
     * </p>
     *
     * @param input
     *              Serialized token metadata
     *
     * @exception DeserializationException
     *                      thrown if an attempt is made to deserialize invalid data
     * @exception InvalidParameterException
     *                      thrown if the input is null or empty
     */
    public final void deserialize(byte[] input) throws DeserializationException, InvalidParameterException
    {
        // Null or zero-length input is rejected before any byte is read.
        if (null == input || 0 >= input.length)
        {
            throw new InvalidParameterException();
        }

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(input));
        try
        {
            // The first string is either a version tag or, in the unversioned format, the nickname
            // itself. A nickname that starts with "__" is therefore treated as a tag and fails
            // unless it matches one exactly.
            String identifier = in.readUTF();
            if (identifier.startsWith("__"))
            {
                // This is VERSION_IDENTIFIER, written by serialize(): the full fields followed by
                // deviceCompliance and disabled.
                if (identifier.equals("__3.00_201302__"))
                {
                    readFullFields(in);
                    deviceCompliance = in.readInt();
                    disabled = in.readInt();
                }
                else if (identifier.equals("__2.00_201302__"))
                {
                    // This tag is written by serializeV3. deviceCompliance and disabled are not
                    // read, so they keep their previous values, which are 0 on a new instance.
                    readFullFields(in);
                }
                else
                {
                    throw new DeserializationException();
                }
            }
            else
            {
                // unversioned format: the first string is the nickname
                nickname = identifier;
                // This format is written by serializeV2. birthDate, algorithm, the transaction
                // fields, deviceCompliance and disabled are not read and keep their previous
                // values. With birthDate 0, isTokenAlive accepts any time from 0 up to the expiry.
                // Bytes after the last expected field are never checked in any branch.
                readCommonFields(in);
            }
        }
        catch (IOException e)
        {
            throw new DeserializationException();
        }
    }

    /**
     * <p>
     *     Reads all fields for this object from the input stream
     * </p>
     *
     * @param in
     *              Data input stream
     *
     * @exception DeserializationException
     *              thrown if an attempt is made to deserialize invalid data
     * @exception IOException
     *              thrown if input stream cannot be read
     */
    public final void readFullFields(DataInputStream in) throws DeserializationException, IOException
    {
        // The order must match the writes in serialize and serializeV3: nickname, the common
        // fields, birthDate, algorithm, maxTxCount, txCount, then lastTxTime.
        nickname = in.readUTF();
        readCommonFields(in);
        birthDate = in.readLong();
        algorithm = in.readInt();
        maxTxCount = in.readInt();
        txCount = in.readInt();
        lastTxTime = in.readLong();
    }

    @Override
    public int getAlgorithm()
    {
        return algorithm;
    }

    @Override
    public long getBirthDate()
    {
        return birthDate;
    }

    @Override
    public String getDeviceBindingData()
    {
        return deviceBindingData;
    }

    public long getDeviceCompliance()
    {
        return deviceCompliance;
    }

    public long getDisabled()
    {
        return disabled;
    }

    @Override
    public long getExpirationDate()
    {
        return expirationDate;
    }

    @Override
    public int getInterval()
    {
        return interval;
    }

    @Override
    public long getLastTxTime()
    {
        return lastTxTime;
    }

    @Override
    public int getLength()
    {
        return length;
    }

    @Override
    public int getMaxTxCount()
    {
        return maxTxCount;
    }

    @Override
    public int getMode()
    {
        return mode;
    }

    @Override
    public String getNickname()
    {
        return nickname;
    }

    @Override
    public String getSerialNumber()
    {
        return serialNumber;
    }

    @Override
    public int getTxCount()
    {
        return txCount;
    }

    @Override
    public int getType()
    {
        return type;
    }

    @Override
    public boolean isTokenAlive(long unixTime)
    {
        // Both bounds are inclusive. With a birth of 100 and an expiry of 200, the times 100 and
        // 200 are alive, while 99 and 201 are not.
        return ! isTokenExpired(unixTime) && unixTime >= getBirthDate();
    }

    @Override
    public boolean isTokenExpired(long unixTime)
    {
        // A time equal to the expiration date does not count as expired; only later times do.
        return unixTime > getExpirationDate();
    }

    /**
     * <p>
     * Writes all of the member data in the class to a byte array that can be deserialized later.
     * </p>
     *
     * @return a byte array representation of all of the metadata in the class.
     */
    public byte[] serialize() throws SerializationException
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(outStream);

        try
        {
            // The first branch of deserialize matches this tag, which expects deviceCompliance and
            // disabled at the end.
            out.writeUTF(VERSION_IDENTIFIER);
    
            // Nulls are written as "", so they read back as empty strings, not null. A string
            // whose encoding exceeds 65535 bytes makes writeUTF throw, which surfaces as
            // SerializationException.
            out.writeUTF(nickname == null ? "" : nickname);
            out.writeUTF(serialNumber == null ? "" : serialNumber);
            out.writeInt(length);
            out.writeInt(interval);
            out.writeInt(mode);
            out.writeInt(type);
    
            out.writeLong(expirationDate);
            out.writeUTF(deviceBindingData == null ? "" : deviceBindingData);

            out.writeLong(birthDate);
            out.writeInt(algorithm);
            out.writeInt(maxTxCount);
            out.writeInt(txCount);
            out.writeLong(lastTxTime);
            out.writeInt(deviceCompliance);
            out.writeInt(disabled);

            out.flush();

            return outStream.toByteArray();
        }
        catch (IOException e)
        {
            throw new SerializationException();
        }
    }

    /**
     * <p>
     *     Writes the common member data in the unversioned format
     * </p>
     *
     * @return
     *          A byte array representation of the common metadata in the class
     *
     * @exception SerializationException
     *          thrown if writing the data fails
     */
    public byte[] serializeV2() throws SerializationException
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(outStream);

        try
        {
            // No version tag is written, so the nickname comes first. A nickname that starts with
            // "__" will not read back through deserialize.
            out.writeUTF(nickname == null ? "" : nickname);
            out.writeUTF(serialNumber == null ? "" : serialNumber);
            out.writeInt(length);
            out.writeInt(interval);
            out.writeInt(mode);
            out.writeInt(type);

            out.writeLong(expirationDate);
            out.writeUTF(deviceBindingData == null ? "" : deviceBindingData);
            out.flush();

            return outStream.toByteArray();
        }
        catch (IOException e)
        {
            throw new SerializationException();
        }
    }

    /**
     * <p>
     *     Writes the member data in the "__2.00_201302__" format, without the device compliance
     *     and disabled flags
     * </p>
     *
     * @return
     *          A byte array representation of the metadata in the class
     *
     * @exception SerializationException
     *          thrown if writing the data fails
     */
    public byte[] serializeV3() throws SerializationException
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(outStream);

        try
        {
            // Despite this method's name, it writes the "__2.00_201302__" tag, which the second
            // branch of deserialize reads.
            out.writeUTF("__2.00_201302__");

            out.writeUTF(nickname == null ? "" : nickname);
            out.writeUTF(serialNumber == null ? "" : serialNumber);
            out.writeInt(length);
            out.writeInt(interval);
            out.writeInt(mode);
            out.writeInt(type);

            out.writeLong(expirationDate);
            out.writeUTF(deviceBindingData == null ? "" : deviceBindingData);

            out.writeLong(birthDate);
            out.writeInt(algorithm);
            out.writeInt(maxTxCount);
            out.writeInt(txCount);
            out.writeLong(lastTxTime);
            // deviceCompliance and disabled are left out, matching what deserialize expects after
            // this tag.
            out.flush();

            return outStream.toByteArray();
        }
        catch (IOException x)
        {
            throw new SerializationException();
        }
    }

    /**
     * <p>
     *     Sets the disabled status of the token
     * </p>
     *
     * @param status
     *               status of the token
     */
    public void setDisabled(int status)
    {
        this.disabled = status;
    }

    public void setNickname(String value)
    {
        this.nickname = value;
    }
}
