// Stand-in for the host IDE platform API (com.intellij.execution.configurations.JavaParameters): the parts of a Java command line.
package com.intellij.execution.configurations;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.PathsList;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JavaParameters {
  private final ParametersList myVMParameters = new ParametersList();
  private final ParametersList myProgramParameters = new ParametersList();
  private final PathsList myClassPath = new PathsList();
  private final Map<String, String> myEnv = new LinkedHashMap<>();
  private String myMainClass;
  private String myWorkingDirectory;
  private Sdk myJdk;

  public ParametersList getVMParametersList() {
    return myVMParameters;
  }

  public ParametersList getProgramParametersList() {
    return myProgramParameters;
  }

  public PathsList getClassPath() {
    return myClassPath;
  }

  public void addEnv(String name, String value) {
    myEnv.put(name, value);
  }

  public Map<String, String> getEnv() {
    return myEnv;
  }

  public String getMainClass() {
    return myMainClass;
  }

  public void setMainClass(String mainClass) {
    myMainClass = mainClass;
  }

  public String getWorkingDirectory() {
    return myWorkingDirectory;
  }

  public void setWorkingDirectory(String workingDirectory) {
    myWorkingDirectory = workingDirectory;
  }

  public Sdk getJdk() {
    return myJdk;
  }

  public void setJdk(Sdk jdk) {
    myJdk = jdk;
  }

  public GeneralCommandLine toCommandLine() {
    List<String> command = new ArrayList<>();
    // A null JDK fails here with a NullPointerException, and no checked exception is declared,
    // while the platform throws CantRunException when no JDK is set.
    command.add(myJdk.getHomePath() + File.separator + "bin" + File.separator + "java");
    command.addAll(myVMParameters.getList());
    command.add("-classpath");
    command.add(myClassPath.getPathsString());
    command.add(myMainClass);
    command.addAll(myProgramParameters.getList());
    return new GeneralCommandLine(command).withWorkDirectory(myWorkingDirectory).withEnvironment(myEnv);
  }
}
