/*
 * Reads a size-checked byte package as XML and can verify its MAC. process first takes a version
 * attribute from the text, then runs a SAX parse over it: startElement raises one flag per known
 * element, characters gathers text, and endElement stores the first value of each field while
 * appending it to packageXml in a tag-value-tag form. When validate is set, validateMac splits
 * packageXml into padded 16-byte blocks, computes a result from keys obtained through the signer
 * and the parsed key time, and compares it with the parsed MAC. validate and signer must be set
 * before process is called.
 */
package com.rsa.mfasecuridlib.internal;

import android.util.Xml;

import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.InvalidTdpLengthException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TdpParser implements ContentHandler, ErrorHandler, Marker {
    public static final String TAG = "com.rsa.mfasecuridlib.internal.pa";

    public String keyTime;
    public String mac;
    public String payloadName;
    public String serialNumber;
    public String encryptedData;
    public String initializationVector;

    // SAX Parser variables
    public boolean inKeyTime;
    /**
     * At most one of these flags is true at a time: startElement sets them from the element name
     * and endElement clears them all.
     */
    public boolean inMac;
    public boolean inPayloadName;
    public boolean inSerialNumber;
    public boolean inEncryptedData;
    public boolean inInitVector;
    public StringBuilder textBuffer;
    /**
     * Gathers the text that validateMac feeds into the MAC computation; the MAC value itself is
     * never appended.
     */
    public StringBuffer packageXml = new StringBuffer();
    public boolean packageOpened = false;

    public String xmlText;

    public byte[] rawData;

    // when set, the MAC is checked with the signer after parsing
    public boolean validate;

    public TdpSigner signer;

    public String tdpVersion;

    /**
     * Only checks the input and keeps a reference to it; nothing is parsed until process. Null
     * fails with code 2060 and more than 4096 bytes with 2075, so exactly 4096 bytes is accepted.
     */
    public TdpParser(byte[] tdp) throws InvalidParameterException, InvalidTdpLengthException {
        if (tdp == null) {
            throw InvalidParameterFactory.createInvalidParameter(TAG, "constructor", "data is null", 2060);
        }
        if (tdp.length > 4096) {
            LogHelper.logWarn(TAG, "constructor", "data length is incorrect");
            throw new InvalidTdpLengthException(2075);
        }
        rawData = tdp;


    }

    /**
     * Example: 20 bytes give two blocks, bytes 0 to 15 and then bytes 16 to 19 followed by twelve
     * bytes of value 12; 32 bytes give two full blocks plus a final all-zero block; null or empty
     * input throws with code 2060.
     */
    public static Vector<byte[]> splitIntoBlocks(byte[] data) throws InvalidParameterException {
        int blockSize = 16;
        LogHelper.logVerbose(TAG, "padNChunk", "start");
        if ((data == null) || (data.length <= 0)) {
            throw InvalidParameterExceptionFactory.createInvalidParameterException(TAG, "padNChunk", "data is null", "padNChunk invalid dataInput", 2060);
        }
        final Vector<byte[]> chunks = new Vector<>();
        // add data bytes as blocks
        int dataPosition = 0;
        int bytesLeft = data.length;
        while (bytesLeft > 0) {
            byte[] block = new byte[blockSize];
            Arrays.fill(block, (byte) 0);
            int chunkSize = Math.min(bytesLeft, blockSize);
            if (bytesLeft >= blockSize) {
                System.arraycopy(data, dataPosition, block, 0, chunkSize);
            } else {
                // pad the last partial block
                byte pad = (byte) (blockSize - bytesLeft);
                Arrays.fill(block, pad);
                System.arraycopy(data, dataPosition, block, 0, bytesLeft);
            }
            chunks.add(block);
            // data ending exactly on a block boundary gets an extra zero block
            if (bytesLeft == blockSize) {
                byte[] pad = new byte[blockSize];
                Arrays.fill(pad, (byte) 0);
                chunks.add(pad);
            }
            bytesLeft -= blockSize;
            dataPosition += blockSize;
        }
        return chunks;

    }

    public void process()
            throws InvalidParameterException {
        LogHelper.logVerbose(TAG, "process", "start");
        try {
            tdpVersion = extractVersion(rawData);
            LogHelper.logVerbose(TAG, "process", "tdpVersion=" + tdpVersion);

            if (xmlText == null) {xmlText = Base64Encoder.encode(rawData);}
            Xml.parse(xmlText, this);

            // A MAC mismatch throws 2076 outside the SAXException handler, so it reaches the
            // caller unchanged, while parse failures come out as 2078.
            if (validate == true) {
                if (!validateMac(signer)) {
                    LogHelper.logWarn(TAG, "process", "data is not valid");
                    throw new InvalidParameterException(2076);
                }
            }
        } catch (SAXException e) {
            LogHelper.logError(TAG, "SAXException", e);
            throw new InvalidParameterException(2078);
        }

    }

    public Date getKeyTime()
            throws ParseException {
        LogHelper.logVerbose(TAG, "getTdpKeyTime", "start");
        Date keyTimeDate = null;
        DateFormat sdf;

        // The pattern expects a literal trailing Z and is read in UTC; a missing key time yields
        // null, and a malformed one throws ParseException.
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(CalendarClock.UTC);
        if (keyTime != null) {
            keyTimeDate = sdf.parse(keyTime);
        }
        return keyTimeDate;
    }

    /**
     * Also sets xmlText. Example: a segment reading p:TransactionDataPayload version="2" splits on
     * whitespace into two words, and removing the prefix and the quotes leaves 2. Only the first
     * matching tag is searched; no such tag or no version attribute returns an empty string.
     */
    public final String extractVersion(byte[] aData) {
        xmlText = Base64Encoder.encode(aData);
        String[] tag = xmlText.split("[<>]");
        for (int i = 0; i < tag.length; i++) {
            if (tag[i].startsWith("p:TransactionDataPayload")) {
                String[] key = tag[i].split("\\s");
                for (int j = 0; j < key.length; j++) {
                    if (key[j].startsWith("version=")) {
                        String version = key[j].replace("version=", "");
                        version = version.replace("\"", "");
                        return version;
                    }
                }
                break;
            }
        }
        return "";
    }

    public final boolean validateMac(TdpSigner aSigner) {
        boolean encodedPNMatchesServer = false;
        LogHelper.logVerbose(TAG, "validateTdpMac", "start");
        // Compute the MAC

        try {
            // A signer that is not a KeyDeriver is logged and reported as not matching rather than
            // thrown.
            KeyDeriver keyDeriver = (KeyDeriver) aSigner;
            // split the collected package text into blocks
            Vector<byte[]> blocks = splitIntoBlocks(Base64Encoder.decode(packageXml.toString()));
            PinBlockBuilder pinBlockBuilder = new PinBlockBuilder(keyDeriver.getKey(), null);
            // The key passed here comes from deriveKey on the parsed key time, so an unparsable
            // KeyTime throws at this point and the method returns false.
            byte[] hash = pinBlockBuilder.generateSidCResult(blocks, ((KeyDeriver) aSigner).deriveKey(getKeyTime()));
            // compare mac to generated hash
            encodedPNMatchesServer = Arrays.equals(hash, Base64Utils.decodeString(mac));
            // overwrite the blocks with the key buffer
            for (int i = 0; i < blocks.size(); i++) {
                byte[] block = blocks.elementAt(i);
                // Each 16-byte block is overwritten from the start of KEY_BUFFER, which therefore
                // needs at least 16 bytes; this runs only when nothing earlier threw.
                System.arraycopy(KeyDeriver.KEY_BUFFER, 0, block, 0, block.length);
            }
            return encodedPNMatchesServer;

        } catch (ClassCastException e) {
            LogHelper.logError(TAG, "ClassCastException", e);

        } catch (Exception ex) {
            LogHelper.logError(TAG, "Exception", ex);
        }
        return false;
    }
    // SAX Parser

    public final String wrapWith(String tag, String value) {
        // Produces the tag-value-tag form without angle brackets, e.g. wrapWith("p:SerialNumber",
        // "42") gives p:SerialNumber42p:SerialNumber.
        return tag + value + tag;
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        textBuffer.append(chars, start, length);
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void endElement(String namespaceUri, String localName, String qName) {
        LogHelper.logVerbose(TAG, "endElement", "start");

        String element = textBuffer.toString();
        // Whatever element ends first writes the opening marker, so packageXml starts with
        // p:TransactionPackage before any field is added.
        if (packageXml.length() == 0) {
            packageXml.append("p:TransactionPackage");
        }
        if (inKeyTime) {
            // Only the first occurrence of each field is kept and appended, so a repeated element
            // neither overwrites the value nor changes the text that is checked.
            if (keyTime == null) {
                packageXml.append(wrapWith("p:KeyTime", element));
                keyTime = element;
            }
        } else if (inInitVector) {
            if (initializationVector == null) {
                packageXml.append(wrapWith("p:InitializationVector", element));
                initializationVector = element;
            }
        } else if (inMac) {
            // The MAC is left out of packageXml and, unlike the other fields, a later MAC element
            // replaces an earlier one.
            mac = element;
        } else if (inPayloadName) {
            if (payloadName == null) {
                // An empty payload name is still recorded, so later ones are ignored, but it adds
                // nothing to packageXml.
                if (element.length() > 0)
                    packageXml.append(wrapWith("p:PayloadName", element));
                payloadName = element;
            }
        } else if (inSerialNumber) {
            if (serialNumber == null) {
                packageXml.append(wrapWith("p:SerialNumber", element));
                serialNumber = element;
            }

        } else if (inEncryptedData) {
            if (encryptedData == null) {
                packageXml.append(wrapWith("p:EncryptedTransactionData", element));
                encryptedData = element;
            }
        } else if (qName.equals("p:TransactionPackage")) {
            if (packageOpened == false) {
                packageXml.append("p:TransactionPackage");
                packageOpened = true;
            }
        }
        inKeyTime = false;
        inEncryptedData = false;
        inInitVector = false;
        inSerialNumber = false;
        inPayloadName = false;
        inMac = false;
        textBuffer.setLength(0);
    }

    @Override
    public void endPrefixMapping(String string) {
    }

    @Override
    public void error(SAXParseException exception) {
    }

    @Override
    public void fatalError(SAXParseException exception) {
    }

    @Override
    public void ignorableWhitespace(char[] chars, int start, int length) {
    }

    @Override
    public void processingInstruction(String string, String string1) {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void skippedEntity(String string) {
    }

    @Override
    public void startDocument() {
        // characters, startElement and endElement all use textBuffer, so it must exist before the
        // first element; the null check keeps one buffer across repeated parses.
        if (textBuffer == null) {
            textBuffer = new StringBuilder();
        }
    }

    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attributes) {
        inKeyTime = qName.equals("p:KeyTime");
        inEncryptedData = qName.equals("p:EncryptedTransactionData");
        inInitVector = qName.equals("p:InitializationVector");
        inSerialNumber = qName.equals("p:SerialNumber");
        inPayloadName = qName.equals("p:PayloadName");
        inMac = qName.equals("p:MAC");
        qName.equals("p:TransactionPackage");
        textBuffer.setLength(0);
    }

    @Override
    public void startPrefixMapping(String string, String string1) {
    }

    @Override
    public void warning(SAXParseException exception) {
    }
}
