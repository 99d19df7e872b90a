// Stand-in for the xNN engine's inference core shared by Classify, Detect, OCR and CommonCV. A model
// file holds lines "label lumaMin lumaMax"; a label's confidence is the share of ROI pixels whose luma
// falls in its range, and its rect {x, y, w, h} (frame fractions) bounds those pixels.
package com.ant.phone.xmedia.algorithm;

import com.ant.phone.xmedia.api.utils.BitmapUtils;
import com.ant.phone.xmedia.params.AFrame;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XAlgorithm {
    private final List<String[]> mRules = new ArrayList<>();

    public boolean init(String bizId, String type, String modelPath, Options options) {
        mRules.clear();
        try (BufferedReader reader = new BufferedReader(new FileReader(modelPath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] rule = line.trim().split("\\s+");
                if (rule.length == 3 && !rule[0].startsWith("#")) {
                    Integer.parseInt(rule[1]);
                    Integer.parseInt(rule[2]);
                    mRules.add(rule);
                }
            }
        } catch (Exception e) {
            mRules.clear();
        }
        return !mRules.isEmpty();
    }

    public List<Result> run(AFrame frame, float[] roi, int rotation) {
        int[] r = BitmapUtils.roiRect(frame, roi);
        int total = (r[2] - r[0]) * (r[3] - r[1]);
        List<Result> results = new ArrayList<>();
        for (String[] rule : mRules) {
            int lo = Integer.parseInt(rule[1]), hi = Integer.parseInt(rule[2]);
            int count = 0, minX = r[2], minY = r[3], maxX = -1, maxY = -1;
            for (int y = r[1]; y < r[3]; y++) {
                for (int x = r[0]; x < r[2]; x++) {
                    int c = frame.argb(x, y);
                    int luma = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
                    if (luma >= lo && luma <= hi) {
                        count++;
                        minX = Math.min(minX, x);
                        minY = Math.min(minY, y);
                        maxX = Math.max(maxX, x);
                        maxY = Math.max(maxY, y);
                    }
                }
            }
            if (count > 0) {
                Result result = new Result();
                result.label = rule[0];
                result.conf = count / (float) total;
                result.rect = new float[] {minX / (float) frame.width, minY / (float) frame.height,
                        (maxX + 1 - minX) / (float) frame.width, (maxY + 1 - minY) / (float) frame.height};
                results.add(result);
            }
        }
        Collections.sort(results, new Comparator<Result>() {
            public int compare(Result a, Result b) {
                return Float.compare(b.conf, a.conf);
            }
        });
        return results;
    }

    public void release() {
        mRules.clear();
    }

    public static class Options {
        public String xnnConfig;
    }

    public static class Result {
        public String label;
        public float conf;
        public float[] rect;
    }
}
