/*
 * Emits a folder as an element that wraps its entries. The folder's element names come from
 * XMLFSGenerateFileStartElementMethod. The entries come sorted from
 * XMLFSGetSortedFolderListMethod, minus "$xmlfs$.properties", and each is handed back to the same
 * reader through parse. Plain files get their own wrapping element here, while subfolders get
 * none. The folder element is always closed in a finally block, after all entries.
 */
package com.ibm.rlt.xmlfs.fileParserMethod;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.contentType.ContentFolderType;
import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.xmlfs.methods.XMLFSGenerateFileStartElementMethod;
import com.ibm.rlt.xmlfs.methods.XMLFSGetSortedFolderListMethod;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@ClassOfMethods
public class XMLFSFolderParserMethod {
    public static final IIdentifier CONTENT_TYPE = ContentFolderType.CLASS_UID;

    public static  void xMLFSFolderParserMethod(
            String uri, XMLReader reader)
            throws MalformedURLException, URISyntaxException, SAXException {

        LogMethod.info("Start Parser:"+XMLFSFolderParserMethod.class.getName()+" uri:"+uri);
        ContentHandler handler = reader.getContentHandler();
        // getFile takes the URL's path part as the folder path.
        File folder = new File(new URI(uri).toURL().getFile());

        // The three entries of el are passed to endElement at the end as namespace URI, local name
        // and qualified name.
        String[] el = XMLFSGenerateFileStartElementMethod.xMLFSGenerateFileStartElementMethod(folder, reader);
        try {
            String[] fel = null;

            // A folder that does not exist produces its element with no children.
            if (folder.exists()) {

                //Collect the list of files.
                List<File> files = XMLFSGetSortedFolderListMethod.getSortedXMLFSFolderList(folder, reader);

                for (File file : files) {
                    if (file.getName().equals("$xmlfs$.properties"))
                        continue; // Do not add the $xmlfs$.properties
                    // file.

                    try {
                        try {
                            if (!file.isDirectory())
                                fel = XMLFSGenerateFileStartElementMethod.xMLFSGenerateFileStartElementMethod(file,reader);
                            // An IOException from an entry is logged and the loop moves on. A
                            // SAXException propagates after the finally blocks close the open
                            // elements.
                            reader.parse(file.toURI().toString());
                        } finally {
                            if (fel != null && !file.isDirectory())
                                handler.endElement(fel[0], fel[1], fel[2]);
                        }
                    } catch (IOException e) {
                        LogMethod.severe(e);
                    }

                }
            }
        } finally {
            // Closes the folder element even when an entry's parse throws.
            handler.endElement(el[0], el[1], el[2]);
        }

        LogMethod.info("End Parser:",XMLFSFolderParserMethod.class.getName(),
                " uri:",uri);
    }

}
