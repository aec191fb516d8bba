/*
 * Holds a certificate's or CRL's extensions, keyed by OID in insertion order. The map is built
 * either by decoding each child of a DER extensions node or by adopting a ready-made map. Lookups
 * by OID return null when the extension is absent; otherwise they give its raw bytes or its parsed
 * DER value.
 */
package com.rsa.cryptoj.asn1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Certificate extensions value object.
 * 
 */
public class ExtensionContainer {

  public static final int FLAG_0 = 0;
  public static final int FLAG_1 = 1;
  public static final int FLAG_4 = 4;
  public static final int FLAG_2 = 2;

  /**
   * Follows DER child order. A repeated OID keeps the later Extension at the earlier one's
   * position.
   */
  Map<KnownOids, Extension> extensions = new LinkedHashMap<KnownOids, Extension>();

  final int contextType;

  public ExtensionContainer(DerNode container, int contextType) {
    this.contextType = contextType;
    for (int i = 0; i < container.size(); i++) {
      Extension ext = new Extension(container.getChild(i), contextType);
      extensions.put(ext.getOid(), ext);
    }
  }

  public ExtensionContainer(Map<KnownOids, Extension> extensions, int contextType) {
    this.contextType = contextType;
    // The given map is stored by reference, so later changes to it are seen here.
    this.extensions = extensions;
  }

  Extension find(KnownOids oid) {
    return extensions.get(oid);
  }

  public byte[] getRawValue(KnownOids oid) {
    Extension ext = find(oid);
    if (ext == null)
      return null;
    return ext.getRawValue();
  }

  public DerNode getParsedValue(KnownOids oid) {
    Extension ext = find(oid);
    if (ext == null)
      return null;
    return ext.parseValue();
  }

  public Set<KnownOids> getOids() {
    // Returns the map's live key-set view, not a copy.
    return extensions.keySet();
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(extensions.size())
        .append(" present")
        .append(ByteUtil.NEWLINE);
    for (Extension ext : extensions.values()) {
      sb.append("  [ ")
          .append(ByteUtil.NEWLINE);
      sb.append(ext.toString())
          .append("  ]")
          .append(ByteUtil.NEWLINE);
    }
    return sb.toString();
  }
}
