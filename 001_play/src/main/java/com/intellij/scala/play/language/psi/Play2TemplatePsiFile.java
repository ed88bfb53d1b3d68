/*
 * Represents a Play 2 template file whose stub work is handed to the Scala PSI of the same view
 * provider. Each stub method looks up that Scala file and delegates to it when present. When the
 * view provider has no Scala PSI, the method falls back to the base implementation.
 */
package com.intellij.scala.play.language.psi;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubTree;
import com.intellij.scala.play.language.Play2TemplateFileType;
import com.intellij.scala.play.language.Play2TemplateLanguage;

import org.jetbrains.plugins.scala.ScalaFileType;
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaFileImpl;

public class Play2TemplatePsiFile extends PsiFileBase {
    public Play2TemplatePsiFile(FileViewProvider viewProvider) {
        super(viewProvider, Play2TemplateLanguage.INSTANCE);
    }

    @Override
    public FileType getFileType() {
        // The file type is always the template type, whatever languages the view provider holds.
        return Play2TemplateFileType.INSTANCE;
    }

    @Override
    public StubElement getStub() {
        ScalaFileImpl scalaFile = getScalaFile();
        if (scalaFile == null)
            return super.getStub();
        return scalaFile.getStub();
    }

    @Override
    public StubTree getStubTree() {
        ScalaFileImpl scalaFile = getScalaFile();
        if (scalaFile == null)
            return super.getStubTree();
        return scalaFile.getStubTree();
    }

    @Override
    public ASTNode findTreeForStub(StubTree tree, StubElement<?> stub) {
        ScalaFileImpl scalaFile = getScalaFile();
        if (scalaFile == null)
            return super.findTreeForStub(tree, stub);
        return scalaFile.findTreeForStub(tree, stub);
    }

    @Override
    public StubTree calcStubTree() {
        ScalaFileImpl scalaFile = getScalaFile();
        if (scalaFile == null)
            return super.calcStubTree();
        return scalaFile.calcStubTree();
    }

    private ScalaFileImpl getScalaFile() {
        // The cast expects the Scala-language PSI to be a ScalaFileImpl. getPsi returns null when
        // the view provider lacks that language, and that null is what sends each caller to its
        // fallback.
        return (ScalaFileImpl) getViewProvider().getPsi(ScalaFileType.SCALA_LANGUAGE);
    }
}
