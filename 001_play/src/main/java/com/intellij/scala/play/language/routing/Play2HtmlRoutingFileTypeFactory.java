/*
 * Registers the Play 2 HTML routing file type with the IDE, under the extension that the shared
 * type instance reports as its default.
 */
package com.intellij.scala.play.language.routing;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

public class Play2HtmlRoutingFileTypeFactory extends FileTypeFactory {
    @Override
    public void createFileTypes(final FileTypeConsumer consumer) {
        consumer.consume(Play2HtmlRoutingFileType.instance(), Play2HtmlRoutingFileType.instance().getDefaultExtension());
    }
}
