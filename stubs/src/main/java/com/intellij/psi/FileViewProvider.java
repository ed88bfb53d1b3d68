// Stand-in for the host IDE platform API (com.intellij.psi.FileViewProvider): the text of a file and its PSI roots, one per language.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private String myName;
  private CharSequence myText;
  private long myModificationStamp;
  private final Language myBaseLanguage;
  private final Map<Language, PsiFile> myRoots = new LinkedHashMap<>();

  public FileViewProvider(PsiManager manager, VirtualFile file, String name, CharSequence text, Language baseLanguage) {
    myManager = manager;
    myFile = file;
    myName = name;
    myText = text;
    myBaseLanguage = baseLanguage;
  }

  public PsiManager getManager() {
    return myManager;
  }

  public VirtualFile getVirtualFile() {
    return myFile;
  }

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public CharSequence getContents() {
    return myText;
  }

  public void setContents(CharSequence text) {
    myText = text;
    myModificationStamp++;
  }

  public long getModificationStamp() {
    return myModificationStamp;
  }

  public com.intellij.openapi.editor.Document getDocument() {
    return PsiDocumentManager.getInstance(myManager.getProject()).getDocument(getPsi(getBaseLanguage()));
  }

  public Language getBaseLanguage() {
    return myBaseLanguage;
  }

  /**
   * Only the base language is reported, so each file has one PSI root here. The platform's
   * providers for template-like files can report several languages.
   */
  public Set<Language> getLanguages() {
    return Set.of(myBaseLanguage);
  }

  public PsiFile getPsi(Language language) {
    if (!getLanguages().contains(language)) return null;
    return myRoots.computeIfAbsent(language, this::createFile);
  }

  protected PsiFile createFile(Language language) {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    if (definition == null) throw new IllegalStateException("No parser definition for " + language);
    return definition.createFile(this);
  }

  public PsiElement findElementAt(int offset, Language language) {
    PsiFile psi = getPsi(language);
    return psi == null ? null : psi.findElementAt(offset);
  }

  public List<PsiFile> getAllFiles() {
    return getLanguages().stream().map(this::getPsi).toList();
  }
}
