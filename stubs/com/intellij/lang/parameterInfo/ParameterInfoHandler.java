// Stand-in for the host platform: shows the parameters of a call or value in a popup.
package com.intellij.lang.parameterInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @param <ParameterOwner> the element whose parameters are shown
 * @param <ParameterType>  one item of the popup
 */
public interface ParameterInfoHandler<ParameterOwner, ParameterType> {
  @Nullable
  ParameterOwner findElementForParameterInfo(@NotNull CreateParameterInfoContext context);

  void showParameterInfo(@NotNull ParameterOwner element, @NotNull CreateParameterInfoContext context);

  @Nullable
  ParameterOwner findElementForUpdatingParameterInfo(@NotNull UpdateParameterInfoContext context);

  void updateParameterInfo(@NotNull ParameterOwner parameterOwner, @NotNull UpdateParameterInfoContext context);

  void updateUI(ParameterType p, @NotNull ParameterInfoUIContext context);
}
