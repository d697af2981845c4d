/*
 * Registers the Android synthetic view extensions for each project the Kotlin compiler plugin sets
 * up, by forwarding the compiler configuration and project to AndroidComponentRegistrar's
 * companion helper with false as its flag.
 */
package com.garlelor.build;

import org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar;
import org.jetbrains.kotlin.com.intellij.mock.MockProject;
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar;
import org.jetbrains.kotlin.config.CompilerConfiguration;

/**
 * 构建用：kotlin-android-extensions 自带的 registrar 只报告插件已移除，这里直接注册 synthetics 视图扩展。
 */
public class SyntheticsRegistrar implements ComponentRegistrar {
    @Override
    public void registerProjectComponents(MockProject project, CompilerConfiguration configuration) {
        AndroidComponentRegistrar.Companion.registerViewExtensions(configuration, false, project);
    }
}
