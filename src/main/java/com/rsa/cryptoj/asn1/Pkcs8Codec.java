/*
 * Builds and parses the outer layer of an encrypted PKCS #8 key: a DER sequence holding an
 * already-encoded algorithm identifier, followed by an octet string of encrypted data. The encoder
 * and decoder describe this layout with the same ordered container list, and both report ASN.1
 * failures as SecurityLevelException.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.asn1.ASN1;
import com.rsa.asn1.ASN1Container;
import com.rsa.asn1.ASN_Exception;
import com.rsa.asn1.EncodedContainer;
import com.rsa.asn1.EndContainer;
import com.rsa.asn1.OctetStringContainer;
import com.rsa.asn1.SequenceContainer;

public final class Pkcs8Codec {
    public static byte[] encodePkcs8Encrypted(byte[] encryptionAlgorithmID, int encryptionAlgorithmIDOffset, int encryptionAlgorithmIDLenght, byte[] encryptedData, int encryptedDataOffset, int encryptedDataLength) throws SecurityLevelException {
        try {
            // Containers are listed in encoding order: the sequence opener, the algorithm
            // identifier bytes taken as given, the encrypted data, and the end marker that closes
            // the sequence.
            SequenceContainer sequenceContainer = new SequenceContainer(0, true, 0);
            EncodedContainer encodedContainerAlgId = new EncodedContainer(12288, true, 0, encryptionAlgorithmID, encryptionAlgorithmIDOffset, encryptionAlgorithmIDLenght);
            OctetStringContainer octetStringData = new OctetStringContainer(0, true, 0, encryptedData, encryptedDataOffset, encryptedDataLength);
            EndContainer iso = new EndContainer();
            return ASN1.derEncode(new ASN1Container[]{sequenceContainer, encodedContainerAlgId, octetStringData, iso});
        } catch (ASN_Exception e) {
            throw new SecurityLevelException("Cannot build the PKCS #8 encrypted key. (" + e.getMessage() + ")");
        }
    }

    /** Returns the offset and length of the encrypted data octet string. */
    public static int[] findEncryptedDataRange(byte[] encryptedPkcs8, int offset) throws SecurityLevelException {
        SequenceContainer sequenceContainer = new SequenceContainer(0);
        EndContainer iso = new EndContainer();
        EncodedContainer encodedContainerAlgId = new EncodedContainer(12288);
        OctetStringContainer octetStringData = new OctetStringContainer(0);
        ASN1Container[] rv = {sequenceContainer, encodedContainerAlgId, octetStringData, iso};
        try {
            // The result holds dataOffset and dataLen as the decoder set them on octetStringData.
            // The encrypted bytes themselves are not extracted.
            ASN1.berDecode(encryptedPkcs8, offset, rv);
            int[] result = {octetStringData.dataOffset, octetStringData.dataLen};
            return result;
        } catch (ASN_Exception e) {
            throw new SecurityLevelException("Cannot build the PKCS #8 encrypted key. (" + e.getMessage() + ")");
        }
    }
}
