name := "%%PROJECT_NAME%%"
organization := "com.example"

version := "1.0-SNAPSHOT"

lazy val root = (project in file(".")).enablePlugins(PlayJava)

scalaVersion := "%%SCALA_VERSION%%"

libraryDependencies += guice
