/*
 * Parses a JSON array into DataField objects with Gson and looks fields up by name, returning the
 * first match or null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;
import com.cyvaren.mobile.sdk.capture.model.Field;
import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.lang.reflect.Type;
import java.util.List;

public class JsonDataFieldHelper implements IJsonExactionHelper {
  /**
   * Stays null until init runs, so calling getString before init throws a NullPointerException.
   */
  private List<DataField> dataFields;

  @Override
  public Field<String> getString(String name) {
    for (DataField df : dataFields) {
      if (df.getName().equals(name)) {
        return df;
      }
    }
    return null;
  }

  @Override
  public void init(String jsonString) {
    // The anonymous TypeToken subclass keeps the generic List<DataField> type, so Gson builds
    // DataField elements rather than plain maps.
    Type listType = new TypeToken<List<DataField>>(){}.getType();

    dataFields = new Gson().fromJson(jsonString, listType);
  }
}
