/*
 * Builds a list of DataField entries from the field codes in an XML metadata file, then overlays
 * caller-supplied fields on it. readFieldCodes finds the file through the FileLocator and parses
 * it into a DOM Document. It then runs the XPath query and creates one placeholder DataField per
 * matching code attribute. Matching supplied fields replace those placeholders, so the result
 * keeps the file's order and length.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdMeta;
import com.cyvaren.mobile.sdk.capture.model.FieldLocation;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.files.FileLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlFieldCodeExtractor implements IdMeta {
  // Selects the codes of all output fields of type 0
  private static final String FIELD_CODE_XPATH
      = "//field[@isOutput='true' and @type='0']/@code";
  private final FileLocator fileLocator;

  @Override
  public List<DataField> mergeFields(String name,
                                      String paramName,
                                      List<DataField> fields) {

    // A null list returns early, before any file access, so no lookup or parse error can occur in
    // that case.
    if (fields == null) {
      return null;
    }

    List<DataField> mergedList = readFieldCodes(name, paramName);

    // Replace placeholder entries with the matching supplied fields
    for (DataField field : fields) {
      // indexOf relies on DataField.equals, so only the first equal entry is replaced, and a
      // supplied field with no equal entry is dropped. For example, codes A, B and C with a
      // supplied field equal to B give A, the supplied field, C.
      int idx = mergedList.indexOf(field);

      if (idx < 0) continue;

      mergedList.set(idx, field);
    }

    return mergedList;
  }

  @Inject
  public XmlFieldCodeExtractor(FileLocator fileLocator) {
    this.fileLocator = fileLocator;
  }

  private File locateFile(String fileName, String fileType) {
    File metaFile = fileLocator.locate(fileName, fileType);

    // A null locator result and a path that does not exist both map to the same file-not-found
    // error.
    if (metaFile == null || !metaFile.exists()) {
      throw new KmcRuntimeException(ErrorInfo.KMC_GN_FILE_NOT_FOUND);
    }

    return metaFile;
  }

  private List<DataField> readFieldCodes(String name, String paramName) {
    List<DataField> fields = new ArrayList<>();

    try {
      NodeList fieldCodeNodes = queryFieldCodes(name, paramName);
      for (int i = 0; i < fieldCodeNodes.getLength(); i++) {
        String codeValue = ((Attr) fieldCodeNodes.item(i)).getValue();
        fields.add(new DataField(codeValue, null, 0.0, FieldLocation.UNDEFINED));
      }
      return fields;
    } catch (KmcRuntimeException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      // Any other failure, such as a parse or XPath error, becomes an internal error that carries
      // the original exception text as its cause.
      KmcRuntimeException ex = new KmcRuntimeException(ErrorInfo.KMC_GN_INTERNAL_ERROR);
      ex.getErrorInfo().setErrCause(e.toString());
      throw ex;
    }
  }

  private NodeList queryFieldCodes(String name, String paramName)
      throws XPathExpressionException, IOException, ParserConfigurationException, SAXException {
    XPathExpression fieldExpr = XPathFactory.newInstance().newXPath().compile(FIELD_CODE_XPATH);

    File mainMeta = locateFile(name, paramName);

    FileInputStream metaStream = null;
    try {
      metaStream = new FileInputStream(mainMeta);

      return (NodeList) fieldExpr.evaluate(parseDocument(metaStream), XPathConstants.NODESET);
    } finally {
      // Closed in finally even when parsing throws. The DOM is fully built by this point, so
      // closing the stream does not affect the returned NodeList.
      if (metaStream != null) metaStream.close();
    }
  }

  private Document parseDocument(FileInputStream stream)
      throws ParserConfigurationException, IOException, SAXException {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
  }
}
