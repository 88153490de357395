/*
 * Orders Region objects by their integer "RendingLevel" attribute, smallest first, so sorting a
 * region list puts lower levels ahead of higher ones.
 */
package com.qualatra.indoormap.render;

import com.qualatra.indoormap.dataprocess.Region;

import java.util.Comparator;

// 面按渲染级别排序
final class RegionLevelComparator implements Comparator {

    RegionLevelComparator() {
    }

    // 按渲染级别从小到大排列面列表
    public final int compare(Object first, Object second) {
        Region r0 = (Region) first;
        Region r1 = (Region) second;
        int level0 = Integer.parseInt(r0.getAttribute("RendingLevel"));
        int level1 = Integer.parseInt(r1.getAttribute("RendingLevel"));
        // Levels 1 and 3 give -1, levels 3 and 1 give 1, and equal levels give 0; a missing or
        // non-numeric attribute makes parseInt throw.
        return (level0 < level1) ? -1 : ((level0 > level1) ? 1 : 0);
    }
}
