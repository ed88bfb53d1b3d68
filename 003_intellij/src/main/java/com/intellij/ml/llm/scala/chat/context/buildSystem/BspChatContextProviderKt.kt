/*
 * Holds the privacy-constant prompt template; its %s slot receives the BSP server display name.
 */
@file:JvmName("BspChatContextProviderKt")

package com.intellij.ml.llm.scala.chat.context.buildSystem

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.trustedStringBuilders.getPrivacyConst
import org.jetbrains.annotations.TestOnly

@TestOnly
val BspPrompt: PSString = getPrivacyConst("BSP with %s server")
