/*
 * Assigns random shapes to a list of content blocks. The constructor wraps each BlockContent in a
 * Block that carries its index. layoutWithBlockContentList then cuts the list into consecutive
 * groups of 1 to 4 blocks, each group's size drawn at random and differing from the one before.
 * For each group it picks one of a few fixed patterns that call resetShape on every block in it.
 * Each call reshapes the same Block objects using the shared unseeded Random, so each call can
 * give a different layout.
 */
package com.peldetra.bbsq.Presentation.Framework;

import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BlockShapeInitManager {

    /**
     * Unseeded, so layouts differ between runs and between calls.
     */
    Random random = new Random();

    /**
     * layoutWithBlockContentList returns this list itself, not a copy; each group is a subList
     * view of it.
     */
    List<Block> blocks = new ArrayList<Block>();

    /**
     * Each Block is created with 0, 0 and its index i, before any shape is chosen.
     */
    public BlockShapeInitManager(List<BlockContent> blockContents) {
        for (int i = 0; i < blockContents.size(); i++) {
            blocks.add(new Block(0,0, i, blockContents.get(i)));
        }
    }

    /**
     * Walks from index 0. While enough blocks remain beyond a group of the drawn size it takes
     * that group; otherwise it takes the rest as the last group. With 5 blocks: a draw of 3 gives
     * group 0–2 and start 3; a draw of 4 then gives 3 + 4 ≥ 5, so the last group is blocks 3–4. An
     * empty list gives one empty group and is returned as is.
     */
    public List<Block> layoutWithBlockContentList() {
        int startItemIndexInGroup = 0;
        int numberOfItemsInGroup = 2;
        // Starts at 2, so the first group never has 2 items.
        int exNumberOfItemsInGroup = numberOfItemsInGroup;
        boolean shouldContinue = true;

        // 随机确定分组， 分组中的 item 数量为 1 或 2 或 3或 4 。
        while (shouldContinue) {
            boolean isSameNumber = true;

            // 避免连续两个分组的 item 数量相同
            while (isSameNumber) {
                // weight runs from 1 to 16. 1–2 gives 1 item (2 in 16), 3–8 gives 2 items (6 in
                // 16), and 9–12 and 13–16 give 3 and 4 items (4 in 16 each), before any repeat is
                // redrawn.
                int weight = random.nextInt(16) + 1;
                if (weight <= 2) {      // 略微控制一下 item 数量的比例
                    numberOfItemsInGroup = 1;
                } else if (weight <= 8) {
                    numberOfItemsInGroup = 2;
                } else if (weight <= 12) {
                    numberOfItemsInGroup = 3;
                } else if (weight <= 16) {
                    numberOfItemsInGroup = 4;
                }
                // "numberOfItemsInGroup " [1-4]
                if (numberOfItemsInGroup == exNumberOfItemsInGroup) {
                    isSameNumber = true;
                } else {
                    exNumberOfItemsInGroup = numberOfItemsInGroup;
                    isSameNumber = false;
                }
            }

            int startIndex = 0;
            int indexRange = 0;
            // This is a strict less-than. A group that would end exactly at the last block falls
            // to the else branch and ends the loop, so the last group holds between 1 and the
            // drawn count of blocks and may match the previous group's size.
            if (startItemIndexInGroup + numberOfItemsInGroup < blocks.size()) {
                startIndex = startItemIndexInGroup;
                indexRange = numberOfItemsInGroup;
                startItemIndexInGroup += numberOfItemsInGroup;
            } else {
                shouldContinue = false;
                startIndex = startItemIndexInGroup;
                indexRange = blocks.size() - startItemIndexInGroup;
            }

            // subList is a view, so shaping its elements shapes the blocks in the returned list.
            configCoordinateSizesOfBlockContentGroup(blocks.subList(startIndex, startIndex + indexRange));
        }

        return blocks;
    }

    /**
     * Sizes outside 1–4, such as the empty group from an empty list, leave the blocks unshaped.
     * Each pattern reads exactly as many blocks as its group holds.
     */
    void configCoordinateSizesOfBlockContentGroup(List<Block> blockGroup) {
        switch (blockGroup.size()) {
            case 1:
                configCoordinateSizesOf1ItemGroup(blockGroup);
                break;
            case 2:
                configCoordinateSizesOf2ItemGroup(blockGroup);
                break;
            case 3:
                configCoordinateSizesOf3ItemGroup(blockGroup);
                break;
            case 4:
                configCoordinateSizesOf4ItemGroup(blockGroup);
                break;
            default:
                break;
        }
    }

    /**
     * Patterns are equally likely within a size: 2 for one item, 6 for two items, 4 for three and
     * 4 for four.
     */
    void configCoordinateSizesOf1ItemGroup(List<Block> blockGroup) {
        int randomInt = random.nextInt(2);
        switch (randomInt) {
            case 0:
                configLayoutWithOneItem_A(blockGroup);
                break;
            case 1:
                configLayoutWithOneItem_B(blockGroup);
                break;
            default:
                break;
        }
    }

    void configCoordinateSizesOf2ItemGroup(List<Block> blockGroup) {
        int randomInt = random.nextInt(6);
        switch (randomInt) {
            case 0:
                configLayoutWithTwoItem_A(blockGroup);
                break;
            case 1:
                configLayoutWithTwoItem_B(blockGroup);
                break;
            case 2:
                configLayoutWithTwoItem_C(blockGroup);
                break;
            case 3:
                configLayoutWithTwoItem_D(blockGroup);
                break;
            case 4:
                configLayoutWithTwoItem_E(blockGroup);
                break;
            case 5:
                configLayoutWithTwoItem_F(blockGroup);
                break;
            default:
                break;
        }
    }

    void configCoordinateSizesOf3ItemGroup(List<Block> blockGroup) {
        int randomInt = random.nextInt(4);
        switch (randomInt) {
            case 0:
                configLayoutWithThreeItem_A(blockGroup);
                break;
            case 1:
                configLayoutWithThreeItem_B(blockGroup);
                break;
            case 2:
                configLayoutWithThreeItem_C(blockGroup);
                break;
            case 3:
                configLayoutWithThreeItem_D(blockGroup);
                break;
            default:
                break;
        }
    }

    void configCoordinateSizesOf4ItemGroup(List<Block> blockGroup) {
        int randomInt = random.nextInt(4);
        switch (randomInt) {
            case 0:
                configLayoutWithFourItem_A(blockGroup);
                break;
            case 1:
                configLayoutWithFourItem_B(blockGroup);
                break;
            case 2:
                configLayoutWithFourItem_C(blockGroup);
                break;
            case 3:
                configLayoutWithFourItem_D(blockGroup);
                break;
            default:
                break;
        }
    }

    /**
     * A lone block gets 6 as its first resetShape argument, the same total that each two-item
     * pattern's first arguments add up to.
     */
    void configLayoutWithOneItem_A(List<Block> blockGroup) {
        blockGroup.get(0).resetShape(6, 3);
    }

    void configLayoutWithOneItem_B(List<Block> blockGroup) {
        blockGroup.get(0).resetShape(6, 4);
    }

    /**
     * Patterns A–F pair first arguments 3+3, 2+4 or 4+2, and both blocks share a second argument:
     * 3, 4, 4, 3, 3 and 5 in turn.
     */
    void configLayoutWithTwoItem_A(List<Block> blockGroup) {
        Block block = blockGroup.get(0);
        block.resetShape(3, 3);
        block = blockGroup.get(1);
        block.resetShape(3, 3);
    }

    void configLayoutWithTwoItem_B(List<Block> blockGroup) {
        Block block = blockGroup.get(0);
        block.resetShape(2, 4);
        block = blockGroup.get(1);
        block.resetShape(4, 4);
    }

    void configLayoutWithTwoItem_C(List<Block> blockGroup) {
        Block block = blockGroup.get(0);
        block.resetShape(4, 4);
        block = blockGroup.get(1);
        block.resetShape(2, 4);
    }

    void configLayoutWithTwoItem_D(List<Block> blockGroup) {
        Block block = blockGroup.get(0);
        block.resetShape(4, 3);
        block = blockGroup.get(1);
        block.resetShape(2, 3);
    }

    void configLayoutWithTwoItem_E(List<Block> blockGroup) {
        Block block = blockGroup.get(0);
        block.resetShape(2, 3);
        block = blockGroup.get(1);
        block.resetShape(4, 3);
    }

    void configLayoutWithTwoItem_F(List<Block> blockGroup) {
        Block block = blockGroup.get(0);
        block.resetShape(3, 5);
        block = blockGroup.get(1);
        block.resetShape(3, 5);
    }

    /**
     * Three-item patterns combine one 4, 4 block with two 2, 2 blocks (A, B), or one 2, 4 block
     * with two 4, 2 blocks (C, D); only the position of the odd block changes.
     */
    void configLayoutWithThreeItem_A(List<Block> blockGroup) {
        Block block = blockGroup.get(0);
        block.resetShape(4, 4);
        block = blockGroup.get(1);
        block.resetShape(2, 2);
        block = blockGroup.get(2);
        block.resetShape(2, 2);
    }

    void configLayoutWithThreeItem_B(List<Block> blockGroup) {
        Block block = blockGroup.get(0);
        block.resetShape(2, 2);
        block = blockGroup.get(1);
        block.resetShape(4, 4);
        block = blockGroup.get(2);
        block.resetShape(2, 2);
    }

    void configLayoutWithThreeItem_C(List<Block> blockGroup) {
        Block block = blockGroup.get(0);
        block.resetShape(2, 4);
        block = blockGroup.get(1);
        block.resetShape(4, 2);
        block = blockGroup.get(2);
        block.resetShape(4, 2);
    }

    void configLayoutWithThreeItem_D(List<Block> blockGroup) {
        Block block = blockGroup.get(0);
        block.resetShape(4, 2);
        block = blockGroup.get(1);
        block.resetShape(2, 4);
        block = blockGroup.get(2);
        block.resetShape(4, 2);
    }

    /**
     * Four-item patterns all use 3 as the first argument, with second arguments in the orders 6-6
     * and 3-3 around them, shown as 3-6-6-3, 6-3-6-3, 3-4-4-3 and 4-3-4-3.
     */
    void configLayoutWithFourItem_A(List<Block> blockGroup) {
        Block block = blockGroup.get(0);
        block.resetShape(3, 3);
        block = blockGroup.get(1);
        block.resetShape(3, 6);
        block = blockGroup.get(2);
        block.resetShape(3, 6);
        block = blockGroup.get(3);
        block.resetShape(3, 3);
    }

    void configLayoutWithFourItem_B(List<Block> blockGroup) {
        Block block = blockGroup.get(0);
        block.resetShape(3, 6);
        block = blockGroup.get(1);
        block.resetShape(3, 3);
        block = blockGroup.get(2);
        block.resetShape(3, 6);
        block = blockGroup.get(3);
        block.resetShape(3, 3);
    }

    void configLayoutWithFourItem_C(List<Block> blockGroup) {
        Block block = blockGroup.get(0);
        block.resetShape(3, 3);
        block = blockGroup.get(1);
        block.resetShape(3, 4);
        block = blockGroup.get(2);
        block.resetShape(3, 4);
        block = blockGroup.get(3);
        block.resetShape(3, 3);
    }

    void configLayoutWithFourItem_D(List<Block> blockGroup) {
        Block block = blockGroup.get(0);
        block.resetShape(3, 4);
        block = blockGroup.get(1);
        block.resetShape(3, 3);
        block = blockGroup.get(2);
        block.resetShape(3, 4);
        block = blockGroup.get(3);
        block.resetShape(3, 3);
    }

}
