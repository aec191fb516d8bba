/*
 * Converts CRMF request structures held as DerNode trees to and from the spec objects of the
 * certificate API, in both directions. Encoders build nodes from RegInfoSpec, CertTemplateSpec,
 * ControlsSpec, ArchiveOptions and EncryptedValue through named Asn1Codec schemas. Decoders walk a
 * node by component index and fill a fresh spec object. Controls and registration info are lists
 * of type/value attributes. Known OIDs are mapped field by field, controls through the static
 * CONTROL_HANDLERS table. Unknown OIDs are kept as raw DER bytes, which the matching encoder
 * parses back and emits unchanged. All members are static, and the lookup tables are filled once
 * at class load and only read afterwards.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.CertRequestException;
import com.rsa.jsafe.cert.GeneralName;
import com.rsa.jsafe.cert.ObjectID;
import com.rsa.jsafe.cert.crmf.ArchiveEncryptedKey;
import com.rsa.jsafe.cert.crmf.ArchiveEncryptedKeyLegacy;
import com.rsa.jsafe.cert.crmf.ArchiveFromParameters;
import com.rsa.jsafe.cert.crmf.ArchiveGeneratedPrivKey;
import com.rsa.jsafe.cert.crmf.ArchiveOptions;
import com.rsa.jsafe.cert.crmf.CertTemplateSpec;
import com.rsa.jsafe.cert.crmf.ControlsSpec;
import com.rsa.jsafe.cert.crmf.EncryptedValue;
import com.rsa.jsafe.cert.crmf.RegInfoSpec;

import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

public class CrmfTranslator {
    // Dates before this instant are encoded as UTCTime, later ones as GeneralizedTime.
    private static final Date UTC_TIME_CUTOFF = new Date(2524608000000L);
    /**
     * Matches one name?value% pair at the current region start. Group 1 is the name, which must
     * start with a non-digit. Group 3 is the value. Both groups may contain the escapes %3f and
     * %25 but no bare '?' or '%'. For example, "a?b%c?d%" matches "a?b%" first and then "c?d%".
     * The match is case-sensitive, so "%3F" is not accepted as an escape.
     */
    private static final Pattern UTF8_PAIR_PATTERN = Pattern.compile("([^0-9]([^?%]|%3f|%25)*)\\?(([^?%]|%3f|%25)*)%");
    /**
     * Indexed by the integer publication method read from the encoding: method 0 selects the first
     * entry, 3 the last. The order of the array therefore fixes how decoded methods map to enum
     * values.
     */
    private static final ControlsSpec.PubMethod[] PUB_METHODS = {ControlsSpec.PubMethod.DONT_CARE, ControlsSpec.PubMethod.X500, ControlsSpec.PubMethod.WEB, ControlsSpec.PubMethod.LDAP};
    /**
     * Keyed by control type OID. decodeControls keeps any control whose OID is absent here as raw
     * DER.
     */
    private static final Map<ObjectIdentifier, ControlHandler> CONTROL_HANDLERS = buildControlHandlers();

    /**
     * Wraps a value with its type OID as an AttributeTypeAndValue, the shape every control and
     * regInfo entry takes in the encoders below.
     */
    private static DerNode encodeAttribute(KnownOids type, DerNode value) {
        return Asn1Codec.fromNamedObject("AttributeTypeAndValue", new Object[]{type.getOid(), value});
    }

    /**
     * Each component is a (type OID, value) pair. UTF-8 pairs and an embedded CertRequest are
     * decoded into the spec. Every other entry is re-encoded to DER and stored as other reg info,
     * which encodeRegInfo later emits as is.
     */
    public static RegInfoSpec decodeRegInfo(DerNode xode, ProviderContext params) throws CertRequestException {
        RegInfoSpec reg = new RegInfoSpec();
        int length = xode.getComponentCount();
        for (int index = 0; index < length; index++) {
            DerNode container = xode.getComponent(index);
            DerNode typeNode = container.getComponent(0);
            AnyValue valueNode = (AnyValue)container.getComponent(1);
            if (typeNode.equals(KnownOids.UTF8_PAIRS.getOid())) {
                // The value is first decoded as a UTF8String; its text is then split into pairs,
                // and a malformed string throws from parseUtf8Pairs.
                Map<String, String> nameValuePairs = parseUtf8Pairs(Asn1Codec.decodeBuffer(CharacterStringType.utf8String, valueNode.asByteBuffer()).toString());
                reg.setNameValuePairs(nameValuePairs);
            } else if (typeNode.equals(KnownOids.CERT_REQ.getOid())) {
                // CertRequest components are the request ID (0), the template (1) and the optional
                // controls (2).
                DerNode certRequest = Asn1Codec.decodeNamedBytesAt("CertRequest", valueNode.toByteArray(), 0);
                BigInteger id = ((IntegerValue)certRequest.getComponent(0)).toBigInteger();
                CertTemplateSpec template = decodeCertTemplate(certRequest.getComponent(1), params);
                DerNode controlsNode = certRequest.getComponent(2);
                ControlsSpec controls = controlsNode != null ? decodeControls(controlsNode, params) : null;
                reg.setCertRequest(id, template, controls);
            } else {
                reg.addOtherRegInfo(Asn1Codec.encodeDer(container));
            }
        }
        return reg;
    }

    public static ControlsSpec decodeControls(DerNode xode, ProviderContext params) throws CertRequestException {
        ControlsSpec controls = new ControlsSpec();
        int length = xode.getComponentCount();
        for (int index = 0; index < length; index++) {
            DerNode container = xode.getComponent(index);
            DerNode typeNode = container.getComponent(0);
            // Control types without a registered handler are preserved verbatim, so encodeControls
            // can write them back unchanged.
            ControlHandler handler = CONTROL_HANDLERS.get(typeNode);
            if (handler == null) {
                controls.addControl(Asn1Codec.encodeDer(container));
            } else {
                handler.apply((AnyValue)container.getComponent(1), controls, params);
            }
        }
        return controls;
    }

    /**
     * Encodes the archive-options choice, and the tags chosen here are what the
     * PKI_ARCHIVE_OPTIONS handler reads back. Enveloped key: inner [0] and outer [0]. Legacy
     * EncryptedValue: outer [0] only. Key-generation parameters: implicit [1] OCTET STRING.
     * Generated private key: implicit [2] BOOLEAN. Any other ArchiveOptions subtype throws
     * CertRequestException.
     */
    private static DerNode encodeArchiveOptions(ArchiveOptions options) throws CertRequestException {
        DerNode content;
        if (options instanceof ArchiveEncryptedKey) {
            byte[] envelopedData = ((ArchiveEncryptedKey)options).getEncodedEnvelopedKey();
            // The pre-encoded EnvelopedData is parsed so it can be retagged. The implicit [0]
            // replaces its SEQUENCE tag, and the explicit [0] then wraps it. This second inner tag
            // is what lets the decoder tell it apart from the legacy form.
            content = Asn1Codec.decodeNamedBytesAt("EnvelopedData", envelopedData, 0).withImplicitTag(Asn1Codec.contextTag(0)).withExplicitTag(Asn1Codec.contextTag(0));
        } else if (options instanceof ArchiveEncryptedKeyLegacy) {
            EncryptedValue value = ((ArchiveEncryptedKeyLegacy)options).getEncryptedValue();
            content = encodeEncryptedValue(value).withExplicitTag(Asn1Codec.contextTag(0));
        } else {
            DerNode selection;
            int tagNumber;
            if (options instanceof ArchiveFromParameters) {
                byte[] parameters = ((ArchiveFromParameters)options).getKeyGenParameters();
                selection = new OctetStringValue(parameters);
                tagNumber = 1;
            } else {
                if (!(options instanceof ArchiveGeneratedPrivKey)) {
                    throw new CertRequestException("Invalid ArchiveOptions object.");
                }
                boolean enabled = ((ArchiveGeneratedPrivKey)options).isArchiveEnabled();
                selection = new AsnBoolean(enabled);
                tagNumber = 2;
            }
            content = selection.withImplicitTag(Asn1Codec.contextTag(tagNumber));
        }
        return Asn1Codec.fromNamedObject("PKIArchiveOptions", content);
    }

    /**
     * Reverses escapeUtf8Pair. Because %3f is replaced before %25, a literal "%3f" that was
     * escaped to "%253f" comes back as "%3f" rather than "?".
     */
    private static String unescapeUtf8Pair(String in) {
        return in.replaceAll("%3f", "?").replaceAll("%25", "%");
    }

    // '%' is escaped first so that the '%' of an escaped '?' is not escaped again.
    private static String escapeUtf8Pair(String in) {
        return in.replaceAll("\\%", "\\%25").replaceAll("\\?", "\\%3f");
    }

    /**
     * Fills only the issuer, validity, subject, public key and extensions slots of the template.
     * The other slots stay null and are omitted from the encoding. Each slot's context tag equals
     * its index in the array passed to the schema, which is the index decodeCertTemplate reads it
     * back from.
     */
    public static DerNode encodeCertTemplate(CertTemplateSpec template) {
        X500Principal issuer = template.getIssuer();
        // The principal's DER form is parsed into an RDNSequence so that it can carry the explicit
        // [3] tag.
        DerNode dnIssuer = issuer != null ? Asn1Codec.decodeNamedBytesAt("RDNSequence", template.getIssuer().getEncoded(), 0).withExplicitTag(Asn1Codec.contextTag(3)) : null;
        DerNode dnSubject = template.getSubject() != null ? Asn1Codec.decodeNamedBytesAt("RDNSequence", template.getSubject().getEncoded(), 0).withExplicitTag(Asn1Codec.contextTag(5)) : null;
        DerNode pubKey = template.getPublicKey() != null ? Asn1Codec.decodeNamedBytesAt("SubjectPublicKeyInfo", template.getPublicKey().getEncoded(), 0).withImplicitTag(Asn1Codec.contextTag(6)) : null;
        DerNode extensions = template.getExtensionSpec() != null ? CertExtensionCodec.encodeExtensions(template.getExtensionSpec()).withImplicitTag(Asn1Codec.contextTag(9)) : null;
        DerNode validity = null;
        Date notBefore = template.getNotBefore();
        Date notAfter = template.getNotAfter();
        // Validity is written when either date is set; a missing bound is left out of
        // OptionalValidity.
        if (notBefore != null || notAfter != null) {
            DerNode dnBefore = notBefore == null ? null : encodeTime(notBefore);
            DerNode dnAfter = notAfter == null ? null : encodeTime(notAfter);
            validity = Asn1Codec.fromNamedObject("OptionalValidity", new Object[]{dnBefore, dnAfter}).withImplicitTag(Asn1Codec.contextTag(4));
        }
        return Asn1Codec.fromNamedObject("CertTemplate", new Object[]{null, null, null, dnIssuer, validity, dnSubject, pubKey, null, null, extensions});
    }

    /**
     * Builds one handler per supported control OID. Each handler decodes the attribute value into
     * the matching ControlsSpec setter and turns codec failures into CertRequestException with a
     * control-specific message.
     */
    private static Map<ObjectIdentifier, ControlHandler> buildControlHandlers() {
        Map<ObjectIdentifier, ControlHandler> map = new HashMap<ObjectIdentifier, ControlHandler>();
        map.put(KnownOids.REG_TOKEN.getOid(), new ControlHandler() {
            @Override
            public void apply(AnyValue value, ControlsSpec spec, ProviderContext params) throws CertRequestException {
                try {
                    // The full encoding of the value is decoded as a UTF8String.
                    spec.setRegistrationToken(Asn1Codec.decodeBytes(CharacterStringType.utf8String, value.getEncoded()).toString());
                } catch (Asn1Exception asn1Ex) {
                    throw new CertRequestException("Could not decode CRMF Registration Token Control");
                }
            }
        });
        map.put(KnownOids.AUTHENTICATOR.getOid(), new ControlHandler() {
            @Override
            public void apply(AnyValue value, ControlsSpec spec, ProviderContext params) throws CertRequestException {
                try {
                    spec.setAuthenticator(Asn1Codec.decodeBytes(CharacterStringType.utf8String, value.getEncoded()).toString());
                } catch (Asn1Exception asn1Ex) {
                    throw new CertRequestException("Could not decode CRMF Authenticator Control");
                }
            }
        });
        map.put(KnownOids.PKI_PUBLICATION_INFO.getOid(), new ControlHandler() {
            @Override
            public void apply(AnyValue value, ControlsSpec spec, ProviderContext params) throws CertRequestException {
                try {
                    DerNode publicationInformation = Asn1Codec.decodeNamedBytes("PKIPublicationInfo", value.getEncoded());
                    IntegerValue actionNode = (IntegerValue)publicationInformation.getComponent(0);
                    int action = actionNode.toInt();
                    // Action 0 means do not publish, and any publication infos are ignored. Action
                    // 1 means publish, with an optional list of infos. Any other action value is
                    // rejected.
                    if (action == 0) {
                        spec.setPublicationInformation(false, null);
                        return;
                    }
                    if (actionNode.toInt() != 1) {
                        throw new CertRequestException("Invalid CRMF Publication Information Control encoding.");
                    }
                    DerNode pubInfosNode = publicationInformation.getComponent(1);
                    List<ControlsSpec.SinglePubInfo> infos = null;
                    if (pubInfosNode != null) {
                        infos = new ArrayList<ControlsSpec.SinglePubInfo>();
                        int infoLength = pubInfosNode.getComponentCount();
                        for (int infoIndex = 0; infoIndex < infoLength; ++infoIndex) {
                            DerNode singlePubInfoNode = pubInfosNode.getComponent(infoIndex);
                            IntegerValue methodNode = (IntegerValue)singlePubInfoNode.getComponent(0);
                            DerNode locationNode = singlePubInfoNode.getComponent(1);
                            int method = methodNode.toInt();
                            // Methods outside 0 to values().length-1 are rejected before indexing
                            // PUB_METHODS.
                            if (method < 0 || method >= ControlsSpec.PubMethod.values().length) {
                                throw new CertRequestException("Invalid CRMF Publication Information Control encoding.");
                            }
                            // The location is optional. When present it is kept as the DER
                            // encoding of a GeneralName.
                            if (locationNode == null) {
                                infos.add(new ControlsSpec.SinglePubInfo(PUB_METHODS[method]));
                                continue;
                            }
                            infos.add(new ControlsSpec.SinglePubInfo(PUB_METHODS[method], new GeneralName(Asn1Codec.encodeDer(locationNode))));
                        }
                    }
                    spec.setPublicationInformation(true, infos);
                } catch (Asn1Exception asn1Ex) {
                    throw new CertRequestException("Could not decode CRMF Publication Information Control");
                }
            }
        });
        map.put(KnownOids.PKI_ARCHIVE_OPTIONS.getOid(), new ControlHandler() {
            @Override
            public void apply(AnyValue value, ControlsSpec spec, ProviderContext params) throws CertRequestException {
                try {
                    ByteBuffer buffer = value.asByteBuffer();
                    DerNode archiveNode = Asn1Codec.decodeNamedBuffer("PKIArchiveOptions", buffer);
                    // The outer tag selects the choice written by encodeArchiveOptions. For tag 0,
                    // the inner tag then separates the enveloped form (inner [0]) from the legacy
                    // EncryptedValue. Any outer tag other than 0 or 1 is read as the boolean
                    // generated-key form.
                    int tagNumber = Asn1Codec.tagValue(archiveNode.getTagging().getOuterTag());
                    if (tagNumber == 0) {
                        int childTag = Asn1Codec.tagValue(archiveNode.getTagging().getInnerTag());
                        if (childTag == 0) {
                            // Strip both [0] tag headers and re-encode the EnvelopedData as a plain SEQUENCE.
                            ((Buffer)buffer).rewind();
                            Asn1Codec.skipTag(buffer);
                            // The capacity is taken after skipping only the outer header, which
                            // leaves room for the header that replaces the inner [0].
                            ByteBuffer copy = ByteBuffer.allocate(buffer.remaining());
                            Asn1Codec.skipTag(buffer);
                            // The inner header is replaced by a constructed universal tag 16
                            // header for the remaining content length, so ArchiveEncryptedKey
                            // receives a standalone SEQUENCE encoding.
                            Asn1Codec.writeHeader(true, 16, buffer.remaining(), copy);
                            copy.put(buffer);
                            ((Buffer)copy).rewind();
                            byte[] copyArray = new byte[copy.remaining()];
                            copy.get(copyArray);
                            ArchiveEncryptedKey options = new ArchiveEncryptedKey(copyArray);
                            spec.setArchiveOptions(options);
                        } else {
                            EncryptedValue legacyValue = CrmfTranslator.decodeEncryptedValue(archiveNode);
                            ArchiveEncryptedKeyLegacy legacyOptions = new ArchiveEncryptedKeyLegacy(legacyValue);
                            spec.setArchiveOptions(legacyOptions);
                        }
                    } else if (tagNumber == 1) {
                        ArchiveFromParameters paramsOptions = new ArchiveFromParameters(((OctetStringValue)archiveNode).getValue());
                        spec.setArchiveOptions(paramsOptions);
                    } else {
                        ArchiveGeneratedPrivKey legacyOptions = new ArchiveGeneratedPrivKey(((AsnBoolean)archiveNode).booleanValue());
                        spec.setArchiveOptions(legacyOptions);
                    }
                } catch (Asn1Exception asn1Ex) {
                    throw new CertRequestException("Could not decode CRMF Archive Control.");
                }
            }
        });
        map.put(KnownOids.OLD_CERT_ID.getOid(), new ControlHandler() {
            @Override
            public void apply(AnyValue value, ControlsSpec spec, ProviderContext params) throws CertRequestException {
                try {
                    // CertId component 0 is the issuer GeneralName, kept as DER, and component 1
                    // is the serial number.
                    DerNode oldCertNode = Asn1Codec.decodeNamedBuffer("CertId", value.asByteBuffer());
                    GeneralName name = new GeneralName(Asn1Codec.encodeDer(oldCertNode.getComponent(0)));
                    BigInteger serial = ((IntegerValue)oldCertNode.getComponent(1)).toBigInteger();
                    spec.setOldCertID(name, serial);
                } catch (Asn1Exception asn1Ex) {
                    throw new CertRequestException("Could not decode CRMF OldCert ID Control");
                }
            }
        });
        map.put(KnownOids.PROTOCOL_ENCR_KEY.getOid(), new ControlHandler() {
            @Override
            public void apply(AnyValue value, ControlsSpec spec, ProviderContext params) throws CertRequestException {
                try {
                    DerNode pubKeyNode = Asn1Codec.decodeNamedBuffer("SubjectPublicKeyInfo", value.asByteBuffer());
                    // The encoded SubjectPublicKeyInfo is turned into a Key using the caller's
                    // provider context. Key construction failures are wrapped with their cause.
                    spec.setProtocolEncryptionKey(new SubjectPublicKey(pubKeyNode, params, ProviderList.DEFAULT).getPublicKey());
                } catch (Asn1Exception asn1Ex) {
                    throw new CertRequestException("Could not decode CRMF Protocol Encryption Key Control");
                } catch (GeneralSecurityException ex) {
                    throw new CertRequestException("Could not construct Protocol Encryption Key Control", ex);
                }
            }
        });
        return map;
    }

    /**
     * Writes the known controls in a fixed order: token, authenticator, publication info, archive
     * options, old cert ID, protocol key. Preserved raw controls follow them. A control is written
     * only when its field is set.
     */
    public static DerNode encodeControls(ControlsSpec controls) throws CertRequestException {
        List<DerNode> attributeList = new ArrayList<DerNode>();
        if (controls.getRegistrationToken() != null) {
            DerNode tokenNode = Asn1Codec.fromObject(CharacterStringType.utf8String, controls.getRegistrationToken());
            attributeList.add(encodeAttribute(KnownOids.REG_TOKEN, tokenNode));
        }
        if (controls.getAuthenticator() != null) {
            DerNode authNode = Asn1Codec.fromObject(CharacterStringType.utf8String, controls.getAuthenticator());
            attributeList.add(encodeAttribute(KnownOids.AUTHENTICATOR, authNode));
        }
        if (controls.isPublicationInformationSpecified()) {
            Object[] singleInfos;
            List<ControlsSpec.SinglePubInfo> infos = controls.getPublicationInfos();
            if (infos == null) {
                // A null info list leaves the optional sequence out, so only the action is
                // encoded.
                singleInfos = null;
            } else {
                singleInfos = new Object[infos.size()];
                for (int i = 0; i < infos.size(); ++i) {
                    ControlsSpec.SinglePubInfo singlePubInfo = infos.get(i);
                    GeneralName name = singlePubInfo.getPubLocation();
                    DerNode nameNode = name == null ? null : Asn1Codec.decodeNamedBytesAt("GeneralName", name.getEncoded(), 0);
                    singleInfos[i] = new Object[]{singlePubInfo.getPubMethod().id(), nameNode};
                }
            }
            // The boolean action is written as the integer 1 (publish) or 0 (do not publish),
            // matching what the decode handler accepts.
            DerNode pubInfo = Asn1Codec.fromNamedObject("PKIPublicationInfo", new Object[]{controls.getPublicationInformationAction() ? 1 : 0, singleInfos});
            attributeList.add(encodeAttribute(KnownOids.PKI_PUBLICATION_INFO, pubInfo));
        }
        ArchiveOptions archive = controls.getArchiveOptions();
        if (archive != null) {
            DerNode archiveNode = encodeArchiveOptions(archive);
            attributeList.add(encodeAttribute(KnownOids.PKI_ARCHIVE_OPTIONS, archiveNode));
        }
        // The serial number decides whether OldCertID is written, and the issuer is then expected
        // to be set as well, since its encoding is read unconditionally.
        if (controls.getOldCertIDSerialNumber() != null) {
            DerNode issuerNode = Asn1Codec.decodeNamedBytesAt("GeneralName", controls.getOldCertIDIssuer().getEncoded(), 0);
            BigInteger serialNumber = controls.getOldCertIDSerialNumber();
            DerNode oldCertIdNode = Asn1Codec.fromNamedObject("CertId", new Object[]{issuerNode, serialNumber});
            attributeList.add(encodeAttribute(KnownOids.OLD_CERT_ID, oldCertIdNode));
        }
        Key pubEncKey = controls.getProtocolEncryptionKey();
        if (pubEncKey != null) {
            DerNode keyNode = Asn1Codec.decodeNamedBytesAt("SubjectPublicKeyInfo", pubEncKey.getEncoded(), 0);
            attributeList.add(encodeAttribute(KnownOids.PROTOCOL_ENCR_KEY, keyNode));
        }
        List<byte[]> otherControls = controls.getOtherControls();
        if (otherControls != null) {
            for (byte[] encodedControl : otherControls) {
                // Raw controls kept by decodeControls are parsed back from their DER bytes and
                // appended after the known ones.
                attributeList.add(Asn1Codec.decodeNamedBytesAt("AttributeTypeAndValue", encodedControl, 0));
            }
        }
        return Asn1Codec.fromNamedObject("Controls", attributeList);
    }

    /**
     * The three optional algorithm identifiers carry implicit tags [0], [1] and [3] and are
     * omitted when their OID is null. The symmetric key, value hint and encrypted value are passed
     * to the EncryptedValue schema as they are. decodeEncryptedValue reads the same six positions
     * back.
     */
    public static DerNode encodeEncryptedValue(EncryptedValue value) {
        DerNode obj = Asn1Codec.fromNamedObject("EncryptedValue", new Object[]{value.getIntendedAlgObjectID() == null ? null : encodeAlgorithmIdentifier(value.getIntendedAlgObjectID().toString(), value.getIntendedAlgParams()).withImplicitTag(Asn1Codec.contextTag(0)), value.getSymmetricAlgObjectID() == null ? null : encodeAlgorithmIdentifier(value.getSymmetricAlgObjectID().toString(), value.getSymmetricAlgParams()).withImplicitTag(Asn1Codec.contextTag(1)), value.getEncryptedSymmKey(), value.getKeyAlgObjectID() != null ? encodeAlgorithmIdentifier(value.getKeyAlgObjectID().toString(), value.getKeyAlgParams()).withImplicitTag(Asn1Codec.contextTag(3)) : null, value.getValueHint(), value.getEncryptedValue()});
        return obj;
    }

    /**
     * Emits the UTF-8 pairs first, then the CertRequest when an ID is set, then preserved raw
     * entries. This mirrors the three cases that decodeRegInfo distinguishes.
     */
    public static DerNode encodeRegInfo(RegInfoSpec params) throws CertRequestException {
        List<DerNode> controlList = new ArrayList<DerNode>();
        Map<String, String> nameValuePairs = params.getNameValuePairs();
        if (nameValuePairs != null) {
            String nameValuePairsString = encodeNameValuePairs(nameValuePairs);
            DerNode nvpNode = Asn1Codec.fromObject(CharacterStringType.utf8String, nameValuePairsString);
            controlList.add(encodeAttribute(KnownOids.UTF8_PAIRS, nvpNode));
        }
        if (params.getCertRequestID() != null) {
            BigInteger idNode = params.getCertRequestID();
            CertTemplateSpec certTemplate = params.getCertRequestTemplate();
            ControlsSpec controls = params.getCertRequestControls();
            // When a request ID is set, the template is encoded unconditionally, so one is
            // expected to be present; controls are optional and omitted when null.
            Object requestInfo = Asn1Codec.fromNamedObject("CertRequest", new Object[]{idNode, encodeCertTemplate(certTemplate), controls == null ? null : encodeControls(controls)});
            controlList.add(encodeAttribute(KnownOids.CERT_REQ, (DerNode)requestInfo));
        }
        List<byte[]> otherInfos = params.getOtherRegInfos();
        if (otherInfos != null) {
            for (byte[] encodedInfo : otherInfos) {
                controlList.add(Asn1Codec.decodeNamedBytesAt("AttributeTypeAndValue", encodedInfo, 0));
            }
        }
        return Asn1Codec.fromNamedObject("Controls", controlList);
    }

    private static DerNode encodeAlgorithmIdentifier(String oid, byte[] params) {
        // Pre-encoded parameter bytes are parsed as ANY so they are embedded unchanged; null
        // parameters omit the field.
        return Asn1Codec.fromNamedObject("AlgorithmIdentifier", new Object[]{oid, params != null ? Asn1Codec.decodeBytesAt(Asn1Universal.ANY, params, 0) : null});
    }

    private static DerNode encodeTime(Date date) {
        // Each date is tested separately against the cutoff, so notBefore and notAfter in one
        // validity may use different time types.
        return Asn1Codec.fromObject(date.before(UTC_TIME_CUTOFF) ? UtcTimeType.instance : GeneralizedTimeType.INSTANCE, date);
    }

    /**
     * Reads back the template slots written by encodeCertTemplate (issuer 3, validity 4, subject
     * 5, public key 6, extensions 9) and ignores the rest. A public key the provider cannot build
     * becomes CertRequestException.
     */
    public static CertTemplateSpec decodeCertTemplate(DerNode xode, ProviderContext params) throws CertRequestException {
        CertTemplateSpec template = new CertTemplateSpec();
        DerNode issuerNode = xode.getComponent(3);
        if (issuerNode != null) {
            // The tagged name arrives as a SEQUENCE OF node. Its components are re-wrapped as an
            // RDNSequence and re-encoded to DER, which is the form X500Principal takes.
            DerNode sequenceNode = Asn1Codec.fromNamedObject("RDNSequence", ((SequenceOfValue)issuerNode).getComponents());
            template.setIssuer(new X500Principal(Asn1Codec.encode(sequenceNode)));
        }
        DerNode validityNode = xode.getComponent(4);
        if (validityNode != null) {
            TimeValue notBeforeNode = (TimeValue)validityNode.getComponent(0);
            TimeValue notAfterNode = (TimeValue)validityNode.getComponent(1);
            // Either bound may be absent, and is then passed to setValidity as null.
            Date notBefore = notBeforeNode == null ? null : notBeforeNode.getDate();
            Date notAfter = notAfterNode == null ? null : notAfterNode.getDate();
            template.setValidity(notBefore, notAfter);
        }
        DerNode subjectNode = xode.getComponent(5);
        if (subjectNode != null) {
            DerNode sequenceNode = Asn1Codec.fromNamedObject("RDNSequence", ((SequenceOfValue)subjectNode).getComponents());
            template.setSubject(new X500Principal(Asn1Codec.encode(sequenceNode)), false);
        }
        DerNode publicKeyNode = xode.getComponent(6);
        if (publicKeyNode != null) {
            // The key is implicitly tagged [6]; decode it that way, then restore the SubjectPublicKeyInfo tag.
            Asn1Type type = TypeRegistry.builtin.lookup("SubjectPublicKeyInfo");
            publicKeyNode = Asn1Codec.decodeBuffer(type.implicitlyTagged(Asn1Codec.contextTag(6)), ((AnyValue)publicKeyNode).asByteBuffer()).withImplicitTag(type.getTag());
            try {
                template.setPublicKey(new SubjectPublicKey(publicKeyNode, params, ProviderList.DEFAULT).getPublicKey());
            } catch (GeneralSecurityException ex) {
                throw new CertRequestException("Request contains unrecognized public key.", ex);
            }
        }
        DerNode extensionsNode = xode.getComponent(9);
        if (extensionsNode != null) {
            template.setExtensions(CertExtensionCodec.decodeExtensions(new ExtensionContainer(extensionsNode, 0)));
        }
        return template;
    }

    /**
     * Component 5, the encrypted value bit string, is required. Components 0 to 4 are optional and
     * set only when present. Algorithm parameters are kept as raw DER bytes, which is what
     * encodeAlgorithmIdentifier expects when encoding again.
     */
    public static EncryptedValue decodeEncryptedValue(DerNode xode) {
        EncryptedValue value = new EncryptedValue();
        DerNode intendedAlgNode = xode.getComponent(0);
        DerNode symmetricAlgNode = xode.getComponent(1);
        DerNode encryptedSymmNode = xode.getComponent(2);
        DerNode keyAlgNode = xode.getComponent(3);
        DerNode valueHintNode = xode.getComponent(4);
        value.setEncryptedValue(((AsnBitString)xode.getComponent(5)).getBits());
        if (intendedAlgNode != null) {
            ObjectIdentifier intendedAlgID = (ObjectIdentifier)intendedAlgNode.getComponent(0);
            AnyValue intendedAlgParams = (AnyValue)intendedAlgNode.getComponent(1);
            value.setIntendedAlg(new ObjectID(intendedAlgID.getIntArray()), intendedAlgParams == null ? null : intendedAlgParams.toByteArray());
        }
        if (symmetricAlgNode != null) {
            ObjectIdentifier symmetricAlgID = (ObjectIdentifier)symmetricAlgNode.getComponent(0);
            AnyValue symmetricAlgParams = (AnyValue)symmetricAlgNode.getComponent(1);
            value.setSymmetricAlg(new ObjectID(symmetricAlgID.getIntArray()), symmetricAlgParams == null ? null : symmetricAlgParams.toByteArray());
        }
        if (encryptedSymmNode != null) {
            value.setEncryptedSymmetricKey(((AsnBitString)encryptedSymmNode).getBits());
        }
        if (keyAlgNode != null) {
            ObjectIdentifier keyAlgID = (ObjectIdentifier)keyAlgNode.getComponent(0);
            AnyValue keyAlgParams = (AnyValue)keyAlgNode.getComponent(1);
            value.setKeyAlg(new ObjectID(keyAlgID.getIntArray()), keyAlgParams == null ? null : keyAlgParams.toByteArray());
        }
        if (valueHintNode != null) {
            value.setValueHint(((OctetStringValue)valueHintNode).getValue());
        }
        return value;
    }

    /**
     * Joins each entry as escaped name, '?', escaped value, '%' in map iteration order. For
     * example, {a=b, c=50%} becomes "a?b%c?50%25%".
     */
    private static String encodeNameValuePairs(Map<String, String> pairs) {
        StringBuffer nameValuePairs = new StringBuffer();
        for (Map.Entry<String, String> entry : pairs.entrySet()) {
            nameValuePairs.append(CrmfTranslator.escapeUtf8Pair(entry.getKey()));
            nameValuePairs.append("?");
            nameValuePairs.append(CrmfTranslator.escapeUtf8Pair(entry.getValue()));
            nameValuePairs.append("%");
        }
        return nameValuePairs.toString();
    }

    /**
     * Consumes the string one pair at a time from the start, each match beginning exactly where
     * the last one ended. A later duplicate name overwrites the earlier value but keeps the first
     * insertion position.
     */
    public static Map<String, String> parseUtf8Pairs(String utf8Pairs) throws CertRequestException {
        Map<String, String> nameValuePairs = new LinkedHashMap<String, String>();
        Matcher matcher = UTF8_PAIR_PATTERN.matcher(utf8Pairs);
        int last = -1;
        while (matcher.lookingAt()) {
            String groupName = CrmfTranslator.unescapeUtf8Pair(matcher.group(1));
            String groupValue = CrmfTranslator.unescapeUtf8Pair(matcher.group(3));
            nameValuePairs.put(groupName, groupValue);
            last = matcher.end();
            matcher.region(last, utf8Pairs.length());
        }
        // Parsing fails unless the matches cover the whole string. An empty string fails too,
        // because last stays -1.
        if (last != utf8Pairs.length()) {
            throw new CertRequestException("RegInfo utf8pairs attribute contained invalidly formatted data.");
        }
        return nameValuePairs;
    }

    /**
     * One handler per control OID: it decodes the control's value and stores the result in the
     * given ControlsSpec.
     */
    static interface ControlHandler {
        public void apply(AnyValue value, ControlsSpec spec, ProviderContext params) throws CertRequestException;
    }

}
