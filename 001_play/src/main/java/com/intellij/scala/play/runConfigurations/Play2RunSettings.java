package com.intellij.scala.play.runConfigurations;

import com.intellij.execution.configuration.EnvironmentVariablesComponent;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Play2RunSettings {
    private RawCommandLineEditor jvmOptions;
    private JTextField jpdaPort;
    private JPanel mainPanel;
    private JCheckBox openInBrowserAfterCheckBox;
    private JTextField urlToOpen;
    private EnvironmentVariablesComponent environmentVariables;
    private JCheckBox useNonDefaultPlayCheckBox;
    private JTextField nonDefaultPlayInstallDirTextField;
    private JCheckBox enableAutoReloadCheckBox;
    private int oldJpdaPort;
    private final JTextField envFilePaths = new JTextField();
    private final JComboBox<Module> module = new JComboBox<>();

    public Play2RunSettings(Play2RunConfiguration conf) {
        super();
        $$$setupUI$$$();
        mainPanel.add(envFilePaths, new GridConstraints(8, 3, 1, 17, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        mainPanel.add(module, new GridConstraints(9, 3, 1, 17, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        this.applySettings(conf);
        nonDefaultPlayInstallDirTextField.setEnabled(useNonDefaultPlayCheckBox.isSelected());
        environmentVariables.remove(environmentVariables.getLabel());
        jpdaPort.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(final FocusEvent e) {
                try {
                    oldJpdaPort = Integer.parseInt(jpdaPort.getText());
                } catch (NumberFormatException ignored) {

                }
            }

            @Override
            public void focusLost(final FocusEvent e) {
                try {
                    final int port = Integer.parseInt(jpdaPort.getText());
                    if (port < 1 || port > 65535) {
                        jpdaPort.setText(oldJpdaPort + "");
                    }
                } catch (NumberFormatException ignored) {
                    jpdaPort.setText(oldJpdaPort + "");
                }
            }
        });
        useNonDefaultPlayCheckBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                nonDefaultPlayInstallDirTextField.setEnabled(useNonDefaultPlayCheckBox.isSelected());
            }
        });
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public void setJvmOptions(final String options) {
        jvmOptions.setText(options);
    }

    public void setEnvVariables(final Map<String, String> envVariables) {
       environmentVariables.setEnvs(envVariables);
    }

    public void setJpdaPort(final int port) {
        jpdaPort.setText(port + "");
    }

    public void setNeedOpenInBrowser(final boolean needOpen) {
        openInBrowserAfterCheckBox.setSelected(needOpen);
    }

    public void setAutoReloadEnabled(final boolean enabled) {
        enableAutoReloadCheckBox.setSelected(enabled);
    }

    public void setUrlToOpen(final String url) {
        urlToOpen.setText(url);
    }

    public void setIsNonDefaultInstallDirUsed(final boolean isUsed) {
        useNonDefaultPlayCheckBox.setSelected(isUsed);
    }

    public void setNonDefaultInstallDir(final String installDir) {
        nonDefaultPlayInstallDirTextField.setText(installDir);
    }

    public String getJvmOptions() {
        return jvmOptions.getText();
    }

    public int getJpdaPort() {
        int port;
        try {
            port = Integer.parseInt(jpdaPort.getText());
        } catch (NumberFormatException e) {
            port = oldJpdaPort;
        }
        return port;
    }

    public List<String> getEnvFilePaths() {
        final String paths = envFilePaths.getText();
        return paths.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(paths.split(File.pathSeparator)));
    }

    public Module getConfigurationModule() {
        return (Module) module.getSelectedItem();
    }

    public Map<String, String> getEnvVariables() {
        return environmentVariables.getEnvs();
    }

    public boolean needOpenInBrowser() {
        return openInBrowserAfterCheckBox.isSelected();
    }

    public boolean isAutoReloadEnabled() {
        return enableAutoReloadCheckBox.isSelected();
    }

    public String getUrlToOpen() {
        return urlToOpen.getText();
    }

    public boolean isNonDefaultInstallDirUsed() {
        return useNonDefaultPlayCheckBox.isSelected();
    }

    public String getNonDefaultInstallDir() {
        final String dir = nonDefaultPlayInstallDirTextField.getText();
        return dir == null ? "" : dir;
    }

    public void applySettings(final Play2RunConfiguration conf) {
        this.oldJpdaPort = conf.getPlay2JpdaPort();

        this.setJvmOptions(conf.play2JvmOptionsAsString());
        this.setJpdaPort(conf.getPlay2JpdaPort());
        this.setNeedOpenInBrowser(conf.getPlay2NeedOpenInBrowser());
        this.setUrlToOpen(conf.getPlay2OpenUrl());
        this.setEnvVariables(conf.getPlay2EnvVariables());
        this.setIsNonDefaultInstallDirUsed(conf.getPlay2IsNonDefaultInstallDirUsed());
        this.setNonDefaultInstallDir(conf.getPlay2NonDefaultInstallDir());
        this.setAutoReloadEnabled(conf.getPlay2isAutoReloadEnabled());
        envFilePaths.setText(String.join(File.pathSeparator, conf.getEnvFilePaths()));
        module.setModel(new DefaultComboBoxModel<>(ModuleManager.getInstance(conf.getProject()).getModules()));
        module.setSelectedItem(conf.getConfigurationModule().getModule());
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(11, 20, new Insets(0, 0, 0, 0), -1, -1));
        final JLabel label1 = new JLabel();
        label1.setText("JVM Options:");
        mainPanel.add(label1, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        mainPanel.add(spacer1, new GridConstraints(10, 0, 1, 5, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, 6, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Debug Port");
        mainPanel.add(label2, new GridConstraints(6, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        useNonDefaultPlayCheckBox = new JCheckBox();
        useNonDefaultPlayCheckBox.setText("Use non-default Play 2 install dir");
        mainPanel.add(useNonDefaultPlayCheckBox, new GridConstraints(5, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label3 = new JLabel();
        label3.setText("Open in browser:");
        mainPanel.add(label3, new GridConstraints(0, 0, 1, 20, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        openInBrowserAfterCheckBox = new JCheckBox();
        openInBrowserAfterCheckBox.setText("Open in browser after compilation ");
        openInBrowserAfterCheckBox.setEnabled(true);
        openInBrowserAfterCheckBox.setSelected(true);
        mainPanel.add(openInBrowserAfterCheckBox, new GridConstraints(1, 0, 1, 5, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 3));
        urlToOpen = new JTextField();
        mainPanel.add(urlToOpen, new GridConstraints(2, 3, 1, 17, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel label4 = new JLabel();
        label4.setText("Url To Open:");
        mainPanel.add(label4, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 4));
        jvmOptions = new RawCommandLineEditor();
        mainPanel.add(jvmOptions, new GridConstraints(3, 3, 1, 17, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, 7, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        nonDefaultPlayInstallDirTextField = new JTextField();
        mainPanel.add(nonDefaultPlayInstallDirTextField, new GridConstraints(5, 3, 1, 17, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        jpdaPort = new JTextField();
        mainPanel.add(jpdaPort, new GridConstraints(6, 3, 1, 17, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        environmentVariables = new EnvironmentVariablesComponent();
        environmentVariables.setToolTipText("AaAaA");
        environmentVariables.setText("Environment variables");
        mainPanel.add(environmentVariables, new GridConstraints(4, 3, 1, 17, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label5 = new JLabel();
        label5.setText("Environment variables");
        mainPanel.add(label5, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        enableAutoReloadCheckBox = new JCheckBox();
        enableAutoReloadCheckBox.setText("Enable auto-reload");
        mainPanel.add(enableAutoReloadCheckBox, new GridConstraints(7, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
