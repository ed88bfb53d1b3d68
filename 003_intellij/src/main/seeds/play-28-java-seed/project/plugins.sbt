addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "%%PLAY_VERSION%%")
