package com.rsa.jsafe.cms;

import java.util.Date;

/** Stand-in for Crypto-J's CMS API (the vendor library can't be had): a recipient of key-encryption-key kind and its KEK identifier. */
public interface KekRecipientInfo extends RecipientInfo {
    byte[] getKekId();

    Date getKekIdDate();

    byte[] getKekIdOtherAttr();

    String getKekIdOtherAttrOId();
}
