package com.rsa.cryptoj.asn1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Processor for the known extensions.
 */
public class CrlExtensions extends ExtensionContainer {

  static final int MASK_4 = 4;
  static final int MASK_16 = 0x10;
  static final int MASK_8 = 8;
  static final int MASK_32 = 0x20;

  private final Set<String> criticalNames = new HashSet<String>();
  private final Set<String> nonCriticalNames = new HashSet<String>();
  private boolean hasSpecial;

  /**
   * Creates a new instance of the extension processor.
   * 
   * @param crlExtDN
   *          the list of extensions.
   */
  public CrlExtensions(DerNode crlExtDN, int critFlags) {
    // Names are split by criticality once, at construction. hasSpecial is set only by critical
    // extensions with a special OID; non-critical special ones do not count.
    super(crlExtDN, critFlags);
    // find the list of extensions by OID
    for (KnownOids oid : this.extensions.keySet()) {
      Extension e = this.extensions.get(oid);
      if (e.isCritical()) {
        // Names are stored in the OID's toString form, not as friendly names.
        criticalNames.add(e.getOid().toString());
        if (e.getOid().isSpecial()) {
          hasSpecial = true;
        }
      } else
        nonCriticalNames.add(e.getOid().toString());
    }
  }

  public boolean hasSpecial() {
    return hasSpecial;
  }

  // ------------------------------------------------------------
  // BasicConstraints
  // ------------------------------------------------------------

  /**
   * Returns the path length constraint of the Basic Constraints extension.
   * 
   * @return -1 if the extension is absent or not a CA,
   *     <code>Integer.MAX_VALUE</code> if no limit is set,
   *     otherwise the path length
   * @throws Asn1Exception
   */
  public int getPathLenConstraint() throws Asn1Exception {
    Extension ext = extensions.get(KnownOids.BC_EXT2);
    if (ext == null)
      return -1;

    DerNode parsedExt = ext.parseValue();
    // If there is a basic constraints, then it specifies the cA value.
    AsnBoolean cABool = (AsnBoolean) parsedExt.getChild("cA");
    // An absent cA field is treated like false and gives -1. With cA true and pathLenConstraint 0,
    // the result is 0, which is distinct from the MAX_VALUE returned for no limit.
    if (cABool == null)
      return -1;

    if (cABool.booleanValue()) {
      IntegerValue integer = (IntegerValue) parsedExt
          .getChild("pathLenConstraint");
      if (integer == null)
        return Integer.MAX_VALUE;
      return integer.toInt();
    } else
      return -1;
  }

  // ------------------------------------------------------------
  // General Names (Subject Alternative Name, Issuer Alternative Name)
  // ------------------------------------------------------------

  /**
   * Common method to find and parse the extension.
   * 
   * @param oid the KnownOid of the General Names extension to process.
   * @return <code>null</code> if the extension is not present,
   *     otherwise an unmodifiable collection of (Integer, Object) lists
   *     from the General Names.
   */
  private Collection collectGeneralNames(KnownOids oid) {

    Extension ext = extensions.get(oid);
    if (ext == null)
      return null;

    DerNode parsedExt = ext.parseValue();
    // A set of lists: identical (type, value) pairs collapse into one entry because List equality
    // compares elements. The encoding order is not kept.
    Set set = new HashSet();

    for (int i = 0, n = parsedExt.size(); i < n; i++) {
      DecodedGeneralName gn = new DecodedGeneralName(parsedExt.getChild(i));
      Integer type = gn.getType();
      List entry = new ArrayList();
      entry.add(type);
      entry.add(gn.getValue());
      set.add(entry);
    }

    return Collections.unmodifiableCollection(set);
  }

  /**
   * Gets the Subject Alternative Names as a collection of 2-element lists,
   * each holding the type as an Integer and the value. See
   * {@link DecodedGeneralName#getType()} and {@link DecodedGeneralName#getValue()}.
   * 
   * This method will return <code>null</code> if the Subject Alternative Name
   * extension is not present.
   * 
   * @return the Subject Alternative Names.
   */
  public Collection getSubjectAltNames() throws Asn1Exception, InvalidNameException {
    return collectGeneralNames(KnownOids.SUBJECT_ALT_NAME);
  }

  /**
   * Gets the Issuer Alternative Names as a collection of 2-element lists,
   * each holding the type as an Integer and the value. See
   * {@link DecodedGeneralName#getType()} and {@link DecodedGeneralName#getValue()}.
   * 
   * This method will return <code>null</code> if the Issuer Alternative Name
   * extension is not present.
   * 
   * @return the Issuer Alternative Names.
   */
  public Collection getIssuerAltNames() throws Asn1Exception, InvalidNameException {
    return collectGeneralNames(KnownOids.ISSUER_ALT_NAME);
  }
  
  /**
   * Gets the Key Usage flags.
   * 
   * This method returns <code>null</code> if this extension is not present.
   * 
   * @return the Key Usage flags.
   */
  public boolean[] getKeyUsage() throws Asn1Exception {
    Extension ext = extensions.get(KnownOids.KEY_USAGE);
    if (ext == null)
      return null;

    DerNode parsedExt = ext.parseValue();
    // Assumes the parsed value is a bit string; any other node type raises ClassCastException.
    return ((AsnBitString) parsedExt).getBits();
  }

  /**
   * Get the Extended Key Usage extension value, a sequence that contains an OID
   * per key purpose.
   * 
   * @return a List containing String values, or <code>null</code> if the
   *         extension is not present.
   */
  public List getOidStrings() throws Asn1Exception {
    Extension ext = extensions.get(KnownOids.EXT_KEY_USAGE);
    if (ext == null)
      return null;

    List result = new ArrayList();
    DerNode parsedExt = ext.parseValue();
    // Every element must be an ObjectIdentifier. The returned list is new and mutable.
    for (int i = 0; i < parsedExt.size(); i++) {
      ObjectIdentifier oid = (ObjectIdentifier) parsedExt.getChild(i);
      result.add(oid.toString());
    }
    return result;
  }

  /**
   * Get the raw value of the named extension.
   * 
   * @param name the name of the extension.
   * @return the raw extension value, or null if no extension
   *         exists with the given name.
   */
  public byte[] getRawValue(String name) {
    // How the name resolves depends on the contextType given at construction.
    KnownOids oid = ExtensionFactory.lookupByName(contextType, name);
    Extension ext = find(oid);
    if (ext == null)
      return null;

    byte[] result = ext.getRawValue();
    return result;
  }

  /**
   * Get the set of all extension names that are marked "critical".
   * 
   * @return the set (of Strings) containing the names of the extensions. If no
   *         extensions are marked as critical, this set will be empty.
   */
  public Set getCriticalNames() {
    // Returns a copy, so callers may modify the set without affecting this object.
    return new HashSet(criticalNames);
  }

  /**
   * Get the set of all extension names that are not marked "critical".
   * 
   * @return the set (of Strings) containing the names of non-critical
   *         extensions. If all extensions are marked as critical, this set will
   *         be empty.
   */
  public Set getNonCriticalNames() {
    // Returns a copy, so callers may modify the set without affecting this object.
    return new HashSet(nonCriticalNames);
  }
}
