name := "plain-app"
scalaVersion := "2.13.12"
