/*
 * Orders CSS value descriptors for the parameter-info popup. The handler's TreeSet also treats a
 * result of zero as a duplicate, so zero means the descriptors share one popup entry. Descriptors
 * are compared by minimum occurrence, then maximum occurrence, then comma separation. Two group
 * values with empty presentable names are compared structurally by type, separator and children,
 * recursing through this comparator. Two non-group values are compared by presentable name.
 */
package com.intellij.psi.css.parameterinfo;

import com.intellij.openapi.util.Comparing;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.impl.descriptor.value.CssGroupValue;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Comparator for css value descriptors to show them in parameter info popup.
 */
public class CssParameterInfoValueDescriptorComparator implements Comparator<CssValueDescriptor> {
  @Override
  public int compare(CssValueDescriptor o1, CssValueDescriptor o2) {
    int result;
    if (o1 == o2) {
      return 0;
    }

    // Fewer required occurrences sort first; for example, minOccur 0 comes before 1.
    result = Integer.compare(o1.getMinOccur(), o2.getMinOccur());
    if (result != 0) {
      return result;
    }

    result = Integer.compare(o1.getMaxOccur(), o2.getMaxOccur());
    if (result != 0) {
      return result;
    }

    String name1 = o1.getPresentableName();
    String name2 = o2.getPresentableName();

    // Descriptors that are not comma-separated come before comma-separated ones, because false
    // sorts before true.
    result = Boolean.compare(o1.isCommaSeparated(), o2.isCommaSeparated());
    if (result != 0) {
      return result;
    }

    if (o1 instanceof CssGroupValue && o2 instanceof CssGroupValue && name1.isEmpty() && name2.isEmpty()) {
      result = ((CssGroupValue)o1).getType().compareTo(((CssGroupValue)o2).getType());
      if (result != 0) {
        return result;
      }
      final CssValueDescriptor separator1 = ((CssGroupValue)o1).getValuesSeparator();
      final CssValueDescriptor separator2 = ((CssGroupValue)o2).getValuesSeparator();

      // A group with a separator sorts after one without; two groups without separators fall
      // through to the child comparison.
      if (separator1 != null && separator2 != null) {
        result = Comparing.compare(separator1.getPresentableName(), separator2.getPresentableName());
        if (result != 0) {
          return result;
        }
      } else if (separator1 != null) {
        return 1;
      } else if (separator2 != null) {
        return -1;
      }

      List<CssValueDescriptor> childs1 = new ArrayList<>(((CssGroupValue)o1).getChildren());
      List<CssValueDescriptor> childs2 = new ArrayList<>(((CssGroupValue)o2).getChildren());

      // For group types other than ALL, children are sorted so that their declared order does not
      // affect the result. ALL groups compare children in their declared order.
      if (((CssGroupValue)o1).getType() != CssGroupValue.Type.ALL) {
        childs1.sort(this);
        childs2.sort(this);
      }

      // The first unequal child pair decides the result; when one list is a prefix of the other,
      // the comparison falls to the lists' lengths.
      return ContainerUtil.compareLexicographically(childs1, childs2, this);
    } else if (o1 instanceof CssGroupValue) {
      return 1;
    } else if (o2 instanceof CssGroupValue) {
      return -1;
    } else {
      // Plain values are ordered by presentable name.
      return Comparing.compare(name1, name2);
    }
  }
}
